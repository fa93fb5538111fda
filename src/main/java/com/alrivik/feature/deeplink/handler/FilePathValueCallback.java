package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import app.deeplink.DeepLink;

import java.util.Map;

/**
 * Holds the open-file arguments until a value arrives, then passes everything with that value to
 * handleResultCode.
 */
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

    public FilePathValueCallback(CloudDriveDeeplinkHandler cloudDriveDeeplinkHandler, DeepLink deepLink, String str, String str2, String str3, String str4, String str5, boolean z, boolean z2, Map map) {
        this.handler = cloudDriveDeeplinkHandler;
        this.deepLink = deepLink;
        this.fid = str;
        this.fileName = str2;
        this.fileType = str3;
        this.entry = str4;
        this.source = str5;
        this.primaryFlag = z;
        this.secondaryFlag = z2;
        this.statParams = map;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be an Integer, or the cast throws ClassCastException; null passes through
        // as null.
        CloudDriveDeeplinkHandler.handleResultCode(this.handler, this.deepLink, this.fid, this.fileName, this.fileType, this.entry, this.source, this.primaryFlag, this.secondaryFlag, this.statParams, (Integer) obj);
    }
}
