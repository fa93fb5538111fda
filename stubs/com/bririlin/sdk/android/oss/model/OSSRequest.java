package com.bririlin.sdk.android.oss.model;

/**
 * Stand-in for the object storage (OSS) Android SDK's request base class, which the app's SDK copy
 * keeps under this package: every upload call and part task is one, and the authorization
 * provider signs it. Whether the request must be signed is all the base holds here.
 */
public abstract class OSSRequest {

    private boolean authorizationRequired = true;

    public boolean isAuthorizationRequired() {
        return authorizationRequired;
    }

    public void setIsAuthorizationRequired(boolean required) {
        this.authorizationRequired = required;
    }
}
