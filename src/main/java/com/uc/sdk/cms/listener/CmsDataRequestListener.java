package com.uc.sdk.cms.listener;

/** Told when a data request for a module starts and what its response says. */
public interface CmsDataRequestListener {
    void onStart(String localSerial, String moduleName);

    void onResponse(String localSerial, int cacheCode, String moduleName, String serverSerial);
}
