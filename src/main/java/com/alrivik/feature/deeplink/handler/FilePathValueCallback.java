/*
 * ValueCallback that holds a cloud-drive open request's arguments until a value arrives. It then
 * passes them, the captured handler and the value cast to Integer to the static
 * CloudDriveDeeplinkHandler.handleResultCode.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import app.deeplink.DeepLink;

import java.util.Map;

public final class FilePathValueCallback implements ValueCallback {

    public final CloudDriveDeeplinkHandler handler;

    public final DeepLink deepLink;

    public final String fid;

    public final String fileName;

    public final String fileType;

    public final String entry;

    public final String source;

    public final boolean primaryFlag;

    public final boolean secondaryFlag;

    public final Map statParams;

    public FilePathValueCallback(CloudDriveDeeplinkHandler cloudDriveDeeplinkHandler, DeepLink deepLink, String fid, String fileName, String fileType, String entry, String source, boolean primaryFlag, boolean secondaryFlag, Map statParams) {
        this.handler = cloudDriveDeeplinkHandler;
        this.deepLink = deepLink;
        this.fid = fid;
        this.fileName = fileName;
        this.fileType = fileType;
        this.entry = entry;
        this.source = source;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
        this.statParams = statParams;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be an Integer or null; any other type throws ClassCastException. Argument
        // order must match handleResultCode, because adjacent strings and the two booleans would
        // still compile if swapped.
        CloudDriveDeeplinkHandler.handleResultCode(this.handler, this.deepLink, this.fid, this.fileName, this.fileType, this.entry, this.source, this.primaryFlag, this.secondaryFlag, this.statParams, (Integer) obj);
    }
}
