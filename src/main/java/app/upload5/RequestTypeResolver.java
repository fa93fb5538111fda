/*
 * Chooses a Constant.RequestType. The developer setting is checked first, then the CMS parameter
 * "picture_connect_select", and ONLINE_AUS is the final fallback. Both sources use the same codes:
 * "1" FILE_URL, "2" OSS_URL, "3" ONLINE_AUS, "4" FILE_DIRECT, "5" OSS_FILE. A call taken by
 * $surgeonFlag skips all of this.
 */
package app.upload5;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.net.direct.Constant;
import com.alrivik.model.SettingFlags;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RequestTypeResolver {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final RequestTypeResolver INSTANCE = new RequestTypeResolver();

    @JvmStatic
    @NotNull
    public static final Constant.RequestType resolveRequestType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Constant.RequestType)surgeon.surgeon$dispatch("1", new Object[0]);
        }
        Constant.RequestType requestType = null;
        // developer setting overrides the remote config
        String flagValue = SettingFlags.getString("dev_test_camera_alg_request_impl", null);
        // An unrecognised flag value such as "7" leaves requestType null, so the remote config
        // decides, just as when the flag is unset.
        if (!TextUtils.isEmpty(flagValue)) {
            if (TextUtils.equals(flagValue, "3")) {
                requestType = Constant.RequestType.ONLINE_AUS;
            } else if (TextUtils.equals(flagValue, "1")) {
                requestType = Constant.RequestType.FILE_URL;
            } else if (TextUtils.equals(flagValue, "2")) {
                requestType = Constant.RequestType.OSS_URL;
            } else if (TextUtils.equals(flagValue, "4")) {
                requestType = Constant.RequestType.FILE_DIRECT;
            } else if (TextUtils.equals(flagValue, "5")) {
                requestType = Constant.RequestType.OSS_FILE;
            }
        }
        if (requestType != null) {
            return requestType;
        }
        ISurgeon configSurgeon = $surgeonFlag;
        String configValue;
        if (InstrumentAPI.support(configSurgeon, "2")) {
            configValue = (String)configSurgeon.surgeon$dispatch("2", new Object[]{INSTANCE});
        } else {
            // The second argument "4" maps to FILE_DIRECT below.
            configValue = CMSService.getInstance().getParamConfig("picture_connect_select", "4");
        }
        if (configValue != null) {
            switch (configValue) {
                case "1":
                    return Constant.RequestType.FILE_URL;
                case "2":
                    return Constant.RequestType.OSS_URL;
                case "3":
                    return Constant.RequestType.ONLINE_AUS;
                case "4":
                    return Constant.RequestType.FILE_DIRECT;
                case "5":
                    return Constant.RequestType.OSS_FILE;
                default:
                    break;
            }
        }
        // Reached for a null or unknown config value such as "0".
        return Constant.RequestType.ONLINE_AUS;
    }
}
