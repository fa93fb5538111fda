/*
 * Decides whether a web window request or a URL belongs to Compass and, if it does, takes it over.
 * Each entry point returns true when it handled the request and false so the caller can open it
 * the normal way. Tab ids starting with "ucd:" are handed to IntranetDetector. Other ids are
 * launched as Compass apps when their route params set isApp or CompassController recognizes the
 * URL. Launching sends MSG_OPEN_COMPASS_APP carrying the original params object.
 */
package com.alrivik.feature.compass.adapter;

import android.text.TextUtils;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CommonUtil;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.util.Map;

import detection.DetectRequest;

import net.mimetro.IntranetDetector;

import messaging.MessageBus;

public class CompassLauncher {

    public static boolean tryOpenWebWindow(WebWindowParams webWindowParams) {
        // A null params object or an empty tabId is never handled.
        if (webWindowParams == null
                || TextUtils.isEmpty(webWindowParams.tabId)) {
            return false;
        }
        if (webWindowParams.tabId.startsWith("ucd:")) {
            // Only the "ucd:cps" and "ucd:compass" prefixes are claimed. "ucd:cpsHome" returns
            // true after detection starts, while "ucd:settings" returns false.
            if (!webWindowParams.tabId.startsWith("ucd:cps") && !webWindowParams.tabId.startsWith("ucd:compass")) {
                return false;
            }
            String tabId = webWindowParams.tabId;
            IntranetDetector.detect(new DetectRequest(tabId));
            return true;
        } else {
            // route_params is read only when it is a Map, and a missing isApp key falls back to
            // Boolean.FALSE.
            Object o = webWindowParams.getObject("route_params");
            boolean isApp = false;
            if (o instanceof Map) {
                isApp = CommonUtil.valueFromMap(
                        (Map) o,
                        "isApp",
                        Boolean.FALSE,
                        Boolean.class).booleanValue();
            }
            if (isApp || CompassController.getInstance().isCompassUrl(webWindowParams.tabId)) {
                launchCompassApp(webWindowParams);
                return true;
            }
        }
        return false;
    }

    public static boolean tryOpenUrl(String url) {
        if (CompassController.getInstance().isCompassUrl(url)) {
            launchCompassApp(url);
            return true;
        }
        return false;
    }

    /**
     * 尝试打开 compass 应用
     */
    private static <T> void launchCompassApp(T params) {
        Objects.toString(params instanceof LoadUrlParams ? ((LoadUrlParams) params).url : params);
        // On the main thread the message goes through sendMessage, on other threads through
        // postMessage. params may be the WebWindowParams or a plain URL string.
        if (ThreadManager.isMainThread()) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_COMPASS_APP, 0, 0, params);
        } else {
            MessageBus.getInstance().postMessage(MessageDef.MSG_OPEN_COMPASS_APP, 0, 0, params);
        }
    }
}
