package com.uc.sdk.cms.listener;

/** The network stage of an update request. */
public interface DataRequestListener {
    void onStart();

    void onResponse(int statusCode, String errorMessage);
}
