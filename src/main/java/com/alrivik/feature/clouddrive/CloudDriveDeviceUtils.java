/*
 * Supplies the device model name and fetches a server-assigned display name for this device. The
 * model comes from a lazily computed value whose initializer is CloseAnimationEnd.
 * requestDeviceDisplayName sends a blocking GET with the device model in the query and stores a
 * non-empty returned name in group config. The shared requesting flag is set through setRequesting
 * and cleared by requestDeviceDisplayName in every outcome.
 */
package com.alrivik.feature.clouddrive;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.JvmStatic;

import logutil.LogUtil;
import groupconfig.CloudGroupConfigStore;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 设备工具类，负责管理设备显示名称的获取和存储
 */
public final class CloudDriveDeviceUtils {
    /**
     * Maps a lowercase brand name to the system property key that holds its marketing name;
     * several brands share one key.
     */
    @NotNull
    private static final Map<String, String> marketNameKeys;
    /**
     * Computed on the first getValue call and cached after that.
     */
    @NotNull
    private static final Lazy<String> deviceModelLazy = LazyKt.lazy(new CloseAnimationEnd());

    /**
     * Volatile so that a flag set on one thread is seen by the thread that runs the request and
     * clears it.
     */
    private static volatile boolean requesting;

    @NotNull
    public static final Companion Companion = new Companion();

    static {
        marketNameKeys = MapsKt.mapOf(TuplesKt.to("xiaomi", "ro.product.marketname"), TuplesKt.to("redmi", "ro.product.marketname"), TuplesKt.to("huawei", "ro.config.marketing_name"), TuplesKt.to("honor", "ro.config.marketing_name"), TuplesKt.to("vivo", "ro.vivo.market.name"), TuplesKt.to("oppo", "ro.vendor.oplus.market.name"), TuplesKt.to("oneplus", "ro.vendor.oplus.market.name"), TuplesKt.to("meizu", "ro.product.product.model"));
    }

    /**
     * Static accessors that let Companion read and write the private static fields.
     */
    public static final Lazy access$getDeviceModelLazy$cp() {
        return deviceModelLazy;
    }

    public static final Map access$getMarketNameKeys$cp() {
        return marketNameKeys;
    }

    public static final boolean access$getRequesting$cp() {
        return requesting;
    }

    public static final void access$setRequesting$cp(boolean z) {
        requesting = z;
    }

    /** Whether a device-name request is pending. */
    public static boolean isRequesting() {
        return requesting;
    }

    public static void setRequesting(boolean z) {
        requesting = z;
    }

    public static String getDeviceModel() {
        return Companion.getDeviceModel();
    }

    public static final class Companion {

        @JvmStatic
        @NotNull
        public final String getDeviceModel() {
            return (String) CloudDriveDeviceUtils.access$getDeviceModelLazy$cp().getValue();
        }

        /**
         * Signed device-info URL with Build.MODEL URL-encoded and appended as device_model, e.g. a
         * model "A B" becomes device_model=A%20B.
         */
        private final String buildDeviceInfoUrl() {
            String url = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost
                    + "/1/clouddrive/devices/device_info?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi");
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append("&device_model=");
            sb.append(Uri.encode(Build.MODEL));
            return sb.toString();
        }

        /**
         * Blocking call. Any failure, including a body that is not JSON, is logged and swallowed,
         * and the finally block clears requesting whether or not a name was saved.
         */
        public static void requestDeviceDisplayName() {
            try {
                HttpRequest.Builder request = Http.get(CloudDriveDeviceUtils.Companion.buildDeviceInfoUrl());
                request.contentType("application/json");
                CloudDriveHelper.addCommonHeaders(request, String.valueOf(System.currentTimeMillis()));
                String result = CloudDriveHelper.readResponseBody(request.execute());
                JSONObject data = new JSONObject(result).optJSONObject("data");
                JSONObject deviceInfo;
                String name;
                // A missing data or device_info object leaves name empty, so nothing is stored.
                if (data == null || (deviceInfo = data.optJSONObject("device_info")) == null
                        || (name = deviceInfo.optString("name")) == null) {
                    name = "";
                }
                if (!TextUtils.isEmpty(name)) {
                    try {
                        CloudGroupConfigStore.putString("cloud_alvania_device_display_name", name);
                    } catch (Throwable t) {
                        LogUtil.logError("CloudDriveDeviceUtils", "saveDeviceDisplayName", t);
                    }
                }
            } catch (Throwable t2) {
                LogUtil.logError("CloudDriveDeviceUtils", "requestDeviceDisplayNameIfNeed", t2);
            } finally {
                CloudDriveDeviceUtils.access$setRequesting$cp(false);
            }
        }
    }
}
