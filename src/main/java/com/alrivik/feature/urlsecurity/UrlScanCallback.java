package com.alrivik.feature.urlsecurity;

import com.alrivik.feature.urlsecurity.model.UrlScanInfo;

/** Hears the security verdict of a scanned url; isAgain is set for a rescan. */
public interface UrlScanCallback {
    void onScanResult(String url, UrlScanInfo scanInfo, boolean isAgain);
}
