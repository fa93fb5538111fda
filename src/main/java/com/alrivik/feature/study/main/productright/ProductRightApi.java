/*
 * Fetches the rights a user holds for one business and product pair by POSTing a JSON body to an
 * order API, then hands back a parsed ProductRightResponse or an error code through ApiCallback.
 * fetchProductRights checks the RequestParam, builds the body from app, account and A/B-test
 * values plus a fresh random id, and passes it to post. post enqueues the request asynchronously.
 * A network failure is retried once before code 2 is reported. An empty body, a parse failure or a
 * cancel is reported at once, without a retry.
 */
package com.alrivik.feature.study.main.productright;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.config.SoftInfo;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.cameraasset.api.ApiCallback;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;

import util.StringUtils2;

import java.util.Objects;

import java.net.URLEncoder;
import java.util.UUID;

public class ProductRightApi {
    /**
     * Chosen once when the class initializes, so later changes to the developer setting do not
     * move requests to the other host until the process restarts.
     */
    private static final String BASE_URL;

    static {
        if (CameraDevSettings.isPubEnv()) {
            BASE_URL = "https://pre-order-api.example";
        } else {
            BASE_URL = "https://order-api.example";
        }
    }

    /**
     * A fetch needs all three fields to be non-empty. equals and hashCode use the same three
     * fields, so two params with equal values count as the same request, for example as map keys.
     */
    public static class RequestParam {
        public String tag;
        public String bizId;
        public String productId;

        /**
         * True when any field is null or "", since TextUtils.isEmpty covers both.
         */
        public boolean isIncomplete() {
            return TextUtils.isEmpty(bizId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(tag);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || RequestParam.class != object.getClass()) {
                return false;
            }
            RequestParam that = (RequestParam) object;
            return Objects.equals(bizId, that.bizId)
                    && Objects.equals(productId, that.productId)
                    && Objects.equals(tag, that.tag);
        }

        @Override
        public int hashCode() {
            return Objects.hash(bizId, productId, tag);
        }
    }

    /**
     * Error codes passed to the callback: 1 cancelled, 2 network failure or empty body, 3 parse
     * failed or gave null. The retry flag marks the second attempt, so callers start with false.
     */
    private <T> void post(String url, @NonNull JSONObject params, boolean retry, final Class<T> tClass, @NonNull ApiCallback<T> callback) {
        // In these cases it returns without calling the callback, so the caller gets neither
        // success nor error.
        if (TextUtils.isEmpty(url) || params == null || callback == null) {
            return;
        }
        // The builder starts from the URL and is switched to POST. Both timeouts are 10 seconds.
        // The body is the JSON text encoded with the platform default charset.
        Http.get(url)
                .connectTimeout(10_000)
                .readTimeout(10_000)
                .method("POST")
                .contentType("application/json")
                .upload(params.toJSONString().getBytes())
                .enqueue(new HttpCallback() {
                    @Override
                    public void onResponseStart(HttpRequest request, HttpResponse response) {
                    }

                    @Override
                    public void onFailure(HttpRequest request, HttpException error) {
                        // retry once, then report the failure
                        if (retry) {
                            callback.onError(2, "request fail");
                            return;
                        }
                        // The retry sends the same params object, so its chid matches the first
                        // attempt. Passing true makes a second failure end in code 2, which caps
                        // the request at two attempts.
                        post(url, params, true, tClass, callback);
                    }

                    @Override
                    public boolean onRedirect(HttpRequest request, String newUrl) {
                        return false;
                    }

                    @Override
                    public void onBodyReceived(HttpRequest request, HttpResponse response) {
                        if (response == null) {
                            callback.onError(2, "no response");
                            return;
                        }
                        byte[] data = response.data();
                        if (data == null || data.length == 0) {
                            callback.onError(2, "no data");
                            return;
                        }
                        // A body that does not parse, or the literal JSON null, gives null and is
                        // reported as code 3.
                        T result;
                        try {
                            // The bytes are decoded with the platform default charset, the same
                            // one used to encode the request body.
                            result = JSON.parseObject(new String(data), tClass);
                        } catch (JSONException e) {
                            result = null;
                        }
                        if (result == null) {
                            callback.onError(3, "parse fail");
                        } else {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onCancel(HttpRequest request) {
                        // Unlike a network failure, a cancel is never retried.
                        callback.onError(1, "cancel");
                    }
                });

    }

    public void fetchProductRights(@NonNull RequestParam requestParam, @NonNull ApiCallback<ProductRightResponse> callback) {
        // Code 4 covers both a null param and a param with any empty field. If the callback is
        // also null, nothing is reported.
        if (requestParam == null || requestParam.isIncomplete()) {
            if (callback != null) {
                callback.onError(4, "requestParam error");
            }
            return;
        }
        JSONObject params = new JSONObject();

        params.put("ve", SoftInfo.getVersionName());
        params.put("sv", SoftInfo.getSubVersion());
        params.put("ut", StatUtils.getUtParam(false));
        params.put("kp", CameraAccountManager.getInstance().getKp());
        params.put("fr", "android");
        params.put("cg", SoftInfo.getChGroup());
        // The bucket ids are URL-encoded before going into the JSON, so the server receives the
        // encoded form. The key is left out entirely when there are no ids.
        String bucket = ABTestHelper.getInstance().getDataIds();
        if (!StringUtils2.isEmpty(bucket)) {
            params.put("bucket", URLEncoder.encode(bucket));
        }
        // A new random UUID is made for each fetchProductRights call and is shared only by that
        // call's retry.
        params.put("chid", UUID.randomUUID().toString());
        params.put("bizId", requestParam.bizId); // string
        params.put("productId", requestParam.productId);
        params.put("supportSvip", true);
        post(BASE_URL + "/api/rights/v1/product/rights", params, false, ProductRightResponse.class, callback);
    }

}
