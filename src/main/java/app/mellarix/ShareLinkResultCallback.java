/*
 * Passes each received value, cast to Integer, to ShareLinkHelper.handleResult. Any value of
 * another type throws ClassCastException.
 */
package app.mellarix;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.shareexport.sharelink.ShareLinkHelper;

public final class ShareLinkResultCallback implements ValueCallback {
    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        ShareLinkHelper.handleResult((Integer) obj);
    }
}
