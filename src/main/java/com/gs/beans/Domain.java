package com.gs.beans;

/**
 * The domain reply: the store's web URL (token, web pages), its API base URL (links, badge) and
 * the credentials for the token request.
 */
public class Domain {

    private String url;
    private String base_url;
    private String username;
    private String password;

    public String getUrl() {
        return url;
    }

    public String getBase_url() {
        return base_url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
