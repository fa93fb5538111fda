/*
 * Passes a share-token lookup result to a reactive listener. A response with a nonempty token is
 * emitted and the stream completed. A failure or a missing token errors with an RxCustomException
 * whose message names the chid.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.cameraasset.api.ResultCallback;
import com.alrivik.feature.study.shareexport.model.ShareTokenResponseData;

class TokenCallback implements ResultCallback {
    final reactive.Listener emitter;
    final String chid;

    TokenCallback(AssetRiverDeepHandler handler, reactive.Listener callback, String chid) {
        emitter = callback;
        this.chid = chid;
    }

    @Override
    public void onFailure(int code, String msg) {
        String detail = "chid : " + chid + " " + msg;
        // The failure code is offset by 10000, for example 401 becomes 10401.
        RxCustomException e = new RxCustomException(code + 10000, detail);
        emitter.onError(e);
    }

    @Override
    public void onSuccess(Object o) {
        ShareTokenResponseData responseData = (ShareTokenResponseData) o;
        if (responseData == null || responseData.getData() == null || TextUtils.isEmpty(responseData.getData().getToken())) {
            // A missing response, data or token uses the bare code 10000.
            RxCustomException e = new RxCustomException(10000, "token is null, chid : " + chid);
            emitter.onError(e);
        } else {
            emitter.onNext(responseData);
            emitter.onComplete();
        }
    }
}
