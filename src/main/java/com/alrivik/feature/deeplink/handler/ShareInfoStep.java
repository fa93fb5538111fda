package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy;
import com.alrivik.feature.study.shareexport.model.ShareTokenResponseData;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.ucweb.common.util.network.URLUtil;

import java.util.UUID;

import io.reactivex.functions.Function;
import urlsign.UrlSigner;

/**
 * First step of opening a shared asset link: asks the server for the share's token. The request
 * must be answered before the deadline (ms since the epoch). Failures carry codes shifted by
 * 10000; a reply without a token is 10000.
 */
public final class ShareInfoStep implements Function<Object, ShareTokenResponseData> {
    public final AssetRiverDeepHandler handler;
    public final String shareId;
    public final long deadline;

    public ShareInfoStep(AssetRiverDeepHandler handler, String shareId, long deadline) {
        this.handler = handler;
        this.shareId = shareId;
        this.deadline = deadline;
    }

    @Override
    public ShareTokenResponseData apply(Object ignored) throws Exception {
        // One chid per request, in the body and in the error details.
        String chid = UUID.randomUUID().toString().replace("-", "");
        long timeLeft = deadline - System.currentTimeMillis();
        if (timeLeft <= 0) {
            throw new RxCustomException(10000 + 408, "timeout, chid : " + chid);
        }
        long ts = System.currentTimeMillis();
        JSONObject body = new JSONObject();
        body.put("shareId", shareId);
        body.put("ts", ts);
        body.put("chid", chid);
        String url = UrlSigner.sign(URLUtil.addParam(AbsUploadStrategy.getApiUrlHost() + "/api/5sweTh56ds78hSh/Sh9ji3kYy36To",
                "chid", chid, true), false, false);
        HttpResponse response = Http.post(url, body.toJSONString().getBytes("UTF-8"))
                .contentType("application/json")
                .connectTimeout((int) Math.min(timeLeft, 15000L))
                .readTimeout((int) Math.min(timeLeft, 25000L))
                .execute();
        if (!response.isSuccessful()) {
            throw new RxCustomException(response.statusCode() + 10000, "chid : " + chid);
        }
        ShareTokenResponseData data = JSON.parseObject(response.string(), ShareTokenResponseData.class);
        if (data == null || data.getData() == null || TextUtils.isEmpty(data.getData().getToken())) {
            throw new RxCustomException(10000, "token is null, chid : " + chid);
        }
        return data;
    }
}
