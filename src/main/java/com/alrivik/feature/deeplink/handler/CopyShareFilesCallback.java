/*
 * Turns the HTTP reply to a share-file copy request into events on a reactive listener. Each
 * failure becomes an RxCustomException whose code is offset by 20000 and whose detail starts with
 * the chid. A synchronous copy that returns a file ID tells JS pages and native observers that an
 * asset was added, emits one MockAssetItem and completes.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bririlin.scank.feature.asset.model.MockAssetItem;
import com.uc.base.jssdk.JsEventDispatcher;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.shareexport.model.CopyShareFilesResponseData;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONObject;

class CopyShareFilesCallback extends HttpSimpleCallback {
    final AssetRiverDeepHandler handler;
    final String chid;
    final reactive.Listener emitter;

    CopyShareFilesCallback(AssetRiverDeepHandler handler, String chid, reactive.Listener callback) {
        this.handler = handler;
        this.chid = chid;
        emitter = callback;
    }

    @Override
    public void onFailure(HttpRequest httpRequest, HttpException e) {
        String detail = "chid : " + chid + " " + e.getMessage();
        // Transport errors add 20000 to the error code, for example code 5 becomes 20005.
        RxCustomException exception = new RxCustomException(e.errorCode() + 20000, detail);
        emitter.onError(exception);
    }

    @Override
    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
        String detail = "chid : " + chid + " ";
        // When the response carries an error message, it is appended to the detail used by the
        // later failure branches.
        if (httpResponse.error() != null && httpResponse.error().getMessage() != null) {
            detail += httpResponse.error().getMessage();
        }
        // A non-200 status fails before the body is parsed, for example 404 gives code 20404.
        if (httpResponse.statusCode() != 200) {
            emitter.onError(new RxCustomException(httpResponse.statusCode() + 20000, detail));
            return;
        }
        CopyShareFilesResponseData responseData = JSON.parseObject(httpResponse.string(), CopyShareFilesResponseData.class);
        if (responseData == null) {
            // The status is 200 by this point, so a body that parses to null fails with 20200.
            emitter.onError(new RxCustomException(httpResponse.statusCode() + 20000, detail));
            return;
        }
        if (responseData.getCode() != 0) {
            // A nonzero server code is offset the same way (3 gives 20003) and carries the
            // server's message instead of the chid detail.
            emitter.onError(new RxCustomException(responseData.getCode() + 20000, responseData.getMsg()));
            return;
        }
        if (TextUtils.isEmpty(responseData.getData().getFid())) {
            emitter.onError(new RxCustomException(httpResponse.statusCode() + 20000, "fid is null " + detail));
            return;
        }
        // Only save type 0 continues; any other value fails because no file can be emitted yet.
        if (responseData.getData().getSaveType() != 0) {// 0 sync
            emitter.onError(new RxCustomException(httpResponse.statusCode() + 20000, "copy is async " + detail));
            return;
        }
        // These events fire only on the full success path, before the item is emitted and the
        // stream completed.
        JsEventDispatcher.getInstance().dispatchEvent("EVT_Global_Add_Asset_Finish", new JSONObject());
        appcore.NotificationCenter.getInstance().postNotification(NotificationDef.N_NOTIFY_ASSET_ADD);
        emitter.onNext(new MockAssetItem(responseData.getData().getFid(), responseData.getData().getFileName()));
        emitter.onComplete();
    }
}
