/*
 * Keeps the domain reply in one shared instance so later requests and pages can read its URLs and
 * credentials. Each getter returns null until setData supplies a reply.
 */
package com.gs.http;

import com.gs.beans.Domain;

/**
 * Holds the fetched domain for the whole app.
 */
public class DomainInfo {

    private static final DomainInfo instance = new DomainInfo();
    private Domain domain;

    public static DomainInfo getInstance() {
        return instance;
    }

    /**
     * Replaces the whole reply at once; passing null makes every getter return null again.
     */
    public void setData(Domain domain) {
        this.domain = domain;
    }

    public String getUrl() {
        return domain != null ? domain.getUrl() : null;
    }

    public String getBaseURL() {
        return domain != null ? domain.getBase_url() : null;
    }

    public String getDomainUserName() {
        return domain != null ? domain.getUsername() : null;
    }

    public String getDomainPassword() {
        return domain != null ? domain.getPassword() : null;
    }
}
