package com.gs.domain;

public interface DomainListener {

    boolean isUIAlive();
    /**
     * Called after the fetched domain has been stored in DomainInfo.
     */
    void onDomainDetected();

    /**
     * Called when the domain response has no body or the request fails.
     */
    void onDomainFailed();

}
