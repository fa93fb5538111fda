package com.uc.sdk.cms.listener;

/** The end of one update request. */
public interface CMSUpdateCallback {
    void onComplete();

    void onFail(String errorCode, String errorMessage);
}
