/*
 * Receives a snapshot result, answers the JS caller, and on success hands the bitmap on for
 * background processing. A finish message is sent first when the share data asks for it. The
 * caller then gets unknown-error JSON for a null bitmap or success JSON otherwise. On success, the
 * bitmap goes to LongLorraFenTask when jointArea is 0 and to LongPicJoinTask otherwise.
 */
package app.share3;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.share.data.ShareWebLongPicData;
import com.ucweb.common.util.thread.ThreadManager;

import jsapi.JsApiCallback;

public final class SnapshotValueCallback implements ValueCallback {
    public final ShareWebLongPicData shareData;
    public final JsApiCallback responder;
    public final View view;

    public SnapshotValueCallback(ShareWebLongPicData shareWebLongPicData, JsApiCallback jsApiCallback, View view) {
        shareData = shareWebLongPicData;
        responder = jsApiCallback;
        this.view = view;
    }

    @Override
    public final void onReceiveValue(Object bitmap) {
        // Any non-null value that is not a Bitmap throws ClassCastException here.
        Bitmap bitmapResult = (Bitmap) bitmap;
        ShareWebLongPicData data = shareData;
        // The finish message is sent before the null check, so it goes out even when capture
        // failed.
        if (data.sendCancelMessage) {
            ShareHelper.notifyReceiveMessage("response-share-snapshot-finish");
        }

        JsApiCallback jsApiCallback = responder;
        if (bitmapResult == null) {
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ShareHelper.buildResultJson(false)));
            return;
        }
        // Success is reported before the bitmap is processed, so the caller learns that capture
        // worked, not how the later task ends.
        jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ShareHelper.buildResultJson(true)));
        if (data.jointArea == 0) {
            ThreadManager.post(2, new LongLorraFenTask(data, bitmapResult));
        } else {
            ThreadManager.execute(new LongPicJoinTask(view, data, bitmapResult));
        }
    }
}
