package com.alrivik.feature.downloadpage.normaldownload;

import android.webkit.ValueCallback;

/**
 * The storage permission result of the page's "m3u8 to mp4" entry, handed to
 * DownloadPage.openM3u8ConvertPage, which opens the convert page only when it was granted.
 */
class M3u8ConvertPermissionCallback implements ValueCallback<Boolean> {

    @Override
    public void onReceiveValue(Boolean granted) {
        DownloadPage.openM3u8ConvertPage(granted != null && granted);
    }
}
