/*
 * Starts a long-picture snapshot when run. It wraps the share data, JS callback and view in a
 * SnapshotValueCallback. It then posts a message-bus request for the current top web window,
 * attaching a WebViewCallbackLocator that carries the DOM id, the quality flag and that callback.
 */
package app.share3;

import android.view.View;

import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.ucweb.common.util.msg.MessageDef;

import jsapi.JsApiCallback;

import messagebus.MessageBus;

public final class LongPicSnapshotTask implements Runnable {
    public final ShareWebLongPicData shareData;
    public final JsApiCallback responder;
    public final View view;

    public LongPicSnapshotTask(ShareWebLongPicData shareWebLongPicData, JsApiCallback jsApiCallback, View view) {
        shareData = shareWebLongPicData;
        responder = jsApiCallback;
        this.view = view;
    }

    @Override
    public final void run() {
        // Only the DOM id and quality flag go to the locator directly; the full share data travels
        // inside the snapshot callback.
        String domId = shareData.domId;
        boolean highQuality = shareData.highQuality;
        SnapshotValueCallback snapshotValueCallback = new SnapshotValueCallback(shareData, responder, view);
        MessageBus.getInstance().postWithCallback(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new WebViewCallbackLocator(domId, highQuality, snapshotValueCallback));
    }
}
