/*
 * Holds one entry of the version check reply as read-only values: whether an update is forced or
 * only offered, the store link to open, and the title and message to show the user.
 */
package com.gs.forceupdate.model;

/**
 * One entry of the version check reply.
 */
public class ForceUpdateResponse {

    private boolean shouldForceUpdate;
    private boolean shouldSoftUpdate;
    private String storeLink;
    private String title;
    private String message;

    public boolean isShouldForceUpdate() {
        return shouldForceUpdate;
    }

    public boolean isShouldSoftUpdate() {
        return shouldSoftUpdate;
    }

    public String getStoreLink() {
        return storeLink;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
