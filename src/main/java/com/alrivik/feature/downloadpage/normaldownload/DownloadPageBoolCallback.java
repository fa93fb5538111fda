/*
 * Passes the Boolean it receives, unchanged and possibly null, to
 * DownloadPage.openM3u8ConvertPage.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.webkit.ValueCallback;

public final class DownloadPageBoolCallback implements ValueCallback<Boolean> {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean bool) {
        DownloadPage.openM3u8ConvertPage(bool);
    }
}
