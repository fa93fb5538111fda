/*
 * Gates ucache downloads. send posts the request name and a callback on the MessageBus, and the
 * handler of MSG_UCACHE_INTERCEPT_DOWNLOAD answers whether the download may go ahead. Refused
 * requests get a 403 response, and allowed ones go to a UCacheDownloadImpl. For request types 1
 * and 2 the adapter also checks UCacheDLProtectManager's error count for each bundle and version.
 * Once that count reaches maxErrorTimes it answers 400 without downloading. Otherwise it wraps the
 * listener so that each finished download raises or resets the count.
 */
package com.alrivik.feature.ucache.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.base.UCacheResponse;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger2;

import java.util.Locale;

import app.net.UCacheClient;

import message.MessageBus;

import debug.StatLogger;

import util.StringUtils2;

public class UCacheHttpAdapterImpl implements UCacheClient {

    private UCacheDLProtectManager protectManager;
    private UCacheClient downloader;
    /**
     * The error count at which a bundle version stops being downloaded; it is read once per
     * instance from the CMS key ucache_max_download_error_times, whose config default is "20".
     */
    private int maxErrorTimes;

    public UCacheHttpAdapterImpl() {
        downloader = new UCacheDownloadImpl();
        protectManager = UCacheDLProtectManager.Companion.getInstance();
        maxErrorTimes = StringUtils2.parseInt(CMSService.getInstance().getParamConfig("ucache_max_download_error_times", "20"),
                10);
    }

    @Override
    public void send(final UCacheRequest ucacheRequest, final ResponseListener ucacheListener) {
        // Runs when the MessageBus handler answers; true lets the download proceed, and false
        // answers the listener with 403 without downloading.
        ValueCallback<Boolean> valueCallback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean shouldIntercept) {
                if (shouldIntercept) {
                    int requestType = ucacheRequest.requestType;
                    // Types other than 1 and 2 go straight to the downloader with the caller's
                    // listener, so their results never touch the error counts.
                    if (!(requestType == 1 || requestType == 2)) {
                        // the formatted message is discarded
                        String.format("[Download] %s should intercept download callback requestType:%d", ucacheRequest.name, requestType);
                        downloader.send(ucacheRequest, ucacheListener);
                    } else {
                        StatLogger.log("[Download] %s should intercept download callback requestType:%d", ucacheRequest.name, requestType);
                        // The count check applies only while the CMS key
                        // ucache_download_check_error_times is "1", its default. With
                        // maxErrorTimes 20 and a stored count of 20, for example, the request is
                        // answered with 400 and nothing is downloaded.
                        if (
                                "1".equals(CMSService.getInstance().getParamConfig("ucache_download_check_error_times", "1")) &&
                                        isOverMaxDownloadError(ucacheRequest)
                        ) {
                            if (UCacheDLProtectManager.DEBUG) {
                                Log.e("UCacheDLProtectManager", String.format(Locale.CHINA, "%s over max download error : %d ",
                                        getBundleName(ucacheRequest),
                                        maxErrorTimes));
                            }
                            UCacheResponse response = new UCacheResponse(UCacheResponse.DATA_TYPE_PATH);
                            response.statusCode = "400";
                            response.errorMsg = "over max download error:" + maxErrorTimes;
                            if (ucacheListener != null) {
                                ucacheListener.onHttpFinish(response);
                            }
                        } else {
                            StatLogger.log("[Download] %s DownloadImpl request  url:%s", ucacheRequest.name, ucacheRequest.url);
                            // The wrapper is what keeps this bundle version's error count up to
                            // date.
                            downloader.send(ucacheRequest, new ResponseListenerWrapper(ucacheRequest, ucacheListener));
                        }
                    }
                } else {
                    // the formatted message is discarded
                    String.format("[Download] %s response 403 !!!!", ucacheRequest.name);
                    UCacheResponse response = new UCacheResponse(UCacheResponse.DATA_TYPE_PATH);
                    response.statusCode = "403";
                    response.errorMsg = "download intercept";
                    if (ucacheListener != null) {
                        ucacheListener.onHttpFinish(response);
                    }
                }
            }
        };
        Logger2.i(valueCallback);
        Object[] objects = new Object[]{ucacheRequest.name, valueCallback};
        // The callback travels in the message's object array next to the request name; send
        // returns nothing, and the outcome is delivered only through onReceiveValue, whenever the
        // handler calls it.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_UCACHE_INTERCEPT_DOWNLOAD, 0, 0, objects);
    }

    /**
     * True only when bundle_name and version_name are both non-empty strings in extras and the
     * stored count has reached maxErrorTimes; a request missing either value is never blocked.
     */
    private boolean isOverMaxDownloadError(UCacheRequest ucacheRequest) {
        String bundleName = getBundleName(ucacheRequest);
        String versionName = null;
        if (
                ucacheRequest.extras != null
                        &&
                        (ucacheRequest.extras.get("version_name") instanceof String)
        ) {
            versionName = (String) ucacheRequest.extras.get("version_name");
        }
        return !TextUtils.isEmpty(bundleName) &&
                !TextUtils.isEmpty(versionName) &&
                protectManager.getErrorTimes(bundleName, versionName) >= maxErrorTimes;
    }

    /**
     * Returns extras' bundle_name when it is a String, and null otherwise, including when extras
     * is null.
     */
    private String getBundleName(UCacheRequest ucacheRequest) {
        String bundleName = null;
        if (ucacheRequest.extras != null && (ucacheRequest.extras.get("bundle_name") instanceof String)) {
            bundleName = (String) ucacheRequest.extras.get("bundle_name");
        }
        return bundleName;
    }

    /**
     * Forwards every callback to the wrapped listener, which may be null. On finish it first
     * updates the protect manager's count for the request's bundle and version.
     */
    private class ResponseListenerWrapper implements ResponseListener {
        private final ResponseListener listener;
        @NonNull
        private final UCacheRequest request;

        public ResponseListenerWrapper(UCacheRequest request, ResponseListener listener) {
            this.listener = listener;
            this.request = request;
        }

        @Override
        public void onHttpStart() {
            if (listener != null) {
                listener.onHttpStart();
            }
        }

        @Override
        public void onHttpResponseProgress(int progress) {
            if (listener != null) {
                listener.onHttpResponseProgress(progress);
            }
        }

        @Override
        public void onHttpFinish(final UCacheResponse response) {
            String bundle = getBundleName(request);
            String version = null;
            if (request.extras != null && (request.extras.get("version_name") instanceof String)) {
                version = (String) request.extras.get("version_name");
            }
            // Any status other than 304, 200 or 403 counts as a failure: "500" or a null status
            // raises the count by one, while 403 leaves it unchanged.
            if (!TextUtils.equals("304", response.statusCode)
                    && !TextUtils.equals("200", response.statusCode)
                    && !TextUtils.equals("403", response.statusCode)
            ) {
                protectManager.increaseErrorTimes(bundle, version);
            }
            // A 304 or 200 calls resetErrorTimes for the same bundle and version, and both count
            // updates happen before the listener is told.
            if (TextUtils.equals("304", response.statusCode)
                    || TextUtils.equals("200", response.statusCode)) {
                protectManager.resetErrorTimes(bundle, version);
            }
            if (listener != null) {
                listener.onHttpFinish(response);
            }
        }
    }
}
