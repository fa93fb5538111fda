/*
 * Opens a store comment page through a deeplink fetched from a remote endpoint, caching the last
 * link per target app for one hour. A cache hit launches the stored link at once. A miss sends a
 * signed request, decodes an encrypted JSON reply and hands the link to DeeplinkOpenTask, which
 * launches it and writes the cache. Each outcome is reported as true or false to an optional
 * callback.
 */
package com.alrivik.feature.appcomment.helper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import fv2.KeyValueStore;
import appcontext.AppContextHolder;
import urlsign.UrlSigner;

import java.net.URLDecoder;

public class XiaomiCommentHelper {

    /**
     * Each constant carries the tag sent as target_app plus its own pair of storage keys, so the
     * targets cache separate links and times.
     */
    public enum TargetApp {
        QUARK("quark", "last_mi_market_deeplink", "last_mi_market_deeplink_time"),
        QWEN("qwen", "last_mi_market_deeplink_for_qwen", "last_mi_market_deeplink_time_for_qwen");

        private final String tag;
        private final String deeplinkKey;
        private final String deeplinkRefreshTimeKey;

        TargetApp(String tag, String deeplinkKey, String deeplinkRefreshTimeKey) {
            this.tag = tag;
            this.deeplinkKey = deeplinkKey;
            this.deeplinkRefreshTimeKey = deeplinkRefreshTimeKey;
        }

        static String getDeeplinkKey(TargetApp targetApp) {
            return targetApp.deeplinkKey;
        }

        static String getDeeplinkRefreshTimeKey(TargetApp targetApp) {
            return targetApp.deeplinkRefreshTimeKey;
        }

        static String getTag(TargetApp targetApp) {
            return targetApp.tag;
        }
    }

    /**
     * callback may be null, and every report is guarded. On a cache hit it fires synchronously; on
     * the network path it fires later from the HTTP callback.
     */
    public static void gotoMarketComment(final ValueCallback<Boolean> callback, TargetApp targetApp) {
        try {
            // Defaults of 0 and an empty string make the first call miss the cache, since the
            // current time minus 0 is far beyond one hour.
            long lastDeeplinkRefreshTime = KeyValueStore.getLong(TargetApp.getDeeplinkRefreshTimeKey(targetApp), 0L);
            String lastDeeplink = KeyValueStore.getString(TargetApp.getDeeplinkKey(targetApp), "");
            // a deeplink cached less than an hour ago is reused
            if (System.currentTimeMillis() - lastDeeplinkRefreshTime < 60 * 60 * 1000L && !TextUtils.isEmpty(lastDeeplink)) {
                // Only DeeplinkOpenTask writes the time, so reuse never extends it: a link saved
                // at T is reused through T + 3,599,999 ms and refetched at T + 3,600,000.
                Uri uri = Uri.parse(lastDeeplink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If this launch throws, the outer catch reports false and no fresh link is
                // fetched.
                AppContextHolder.getContext().startActivity(intent);
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
                return;
            }
            String url = CMSService.getInstance().getParamConfig("cms_get_mi_deeplink_url",
                    "https://user-entry-check.example/v1/api/app/mi_deeplink?uc_param_str=dnntvepffrgibijbprsvdsdichmeutcglopc");
            String backupUrl = UrlSigner.buildUrl(url, false, true);
            // The tag is appended with a plain ampersand, so the signed URL is expected to already
            // carry a query string.
            backupUrl = backupUrl + "&target_app=" + TargetApp.getTag(targetApp);
            Http.get(backupUrl)
                    .callback(new HttpSimpleCallback() {
                        @Override
                        public void onFailure(HttpRequest request, HttpException e) {
                            if (callback != null) {
                                callback.onReceiveValue(false);
                            }
                            ULog.i("XiaomiCommentHelper", "XiaomiCommentHelper gotoMarketComment onFailure" + (e != null ? e.errorCode() : "-1"));
                        }

                        @Override
                        public void onResponse(HttpRequest request, HttpResponse httpResponse) {
                            // A null or unsuccessful response is reported as false and logged with
                            // its status code, or with -1 when there is no response.
                            if (httpResponse != null && httpResponse.isSuccessful()) {
                                try {
                                    // The body is Base64 without line wrapping and is then
                                    // decrypted; a null or empty result, a parse error or any
                                    // decrypt exception all end in false.
                                    byte[] bytes = EncryptHelper.decrypt(Base64.decode(httpResponse.data(), Base64.NO_WRAP));
                                    if (bytes != null && bytes.length != 0) {
                                        String json = new String(bytes);
                                        ULog.i("XiaomiCommentHelper", "XiaomiCommentHelper gotoMarketComment onResponse:" + json);
                                        JSONObject obj = JSON.parseObject(json);
                                        // The payload must hold a data object with a non-empty
                                        // deeplink string; anything else reports false.
                                        JSONObject data = obj.getJSONObject("data");
                                        if (data == null) {
                                            if (callback != null) {
                                                callback.onReceiveValue(false);
                                            }
                                            return;
                                        }
                                        String deeplink = data.getString("deeplink");
                                        if (TextUtils.isEmpty(deeplink)) {
                                            if (callback != null) {
                                                callback.onReceiveValue(false);
                                            }
                                            return;
                                        }
                                        deeplink = URLDecoder.decode(deeplink);
                                        // The launch and cache write are posted rather than run
                                        // here, so true is reported once the task is queued,
                                        // before the activity has actually started.
                                        ThreadManager.post(new DeeplinkOpenTask(deeplink, targetApp));
                                        if (callback != null) {
                                            callback.onReceiveValue(true);
                                        }
                                    } else if (callback != null) {
                                        callback.onReceiveValue(false);
                                    }
                                } catch (Exception e) {
                                    if (callback != null) {
                                        callback.onReceiveValue(false);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onReceiveValue(false);
                                }
                                ULog.i("XiaomiCommentHelper", "XiaomiCommentHelper gotoMarketComment onResponse failure" + (httpResponse != null ? httpResponse.statusCode() : "-1"));
                            }
                        }
                    }).enqueue();
        } catch (Exception e) {
            // Catches only exceptions thrown synchronously, such as from the cached launch or from
            // building the request; HTTP errors arrive through onFailure instead.
            if (callback != null) {
                callback.onReceiveValue(false);
            }
        }
    }
}
