package detectconfig;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

/** Detection settings of the camera and document editing that the cloud configuration may change. */
public final class AppEnvironment {
    /** The cloud parameter that names the default detector. */
    public static final String KEY_DEFAULT_DETECT_TYPE = "camera_default_detect_type";
    /** The detector used when the cloud names none. */
    public static final String DEFAULT_DETECT_TYPE = "common_multi_detect";

    private AppEnvironment() {
    }

    /** The detector documents are edge-detected with; read anew on each call. */
    public static String getDefaultDetectType() {
        String type = CMSService.getInstance().getParamConfig(KEY_DEFAULT_DETECT_TYPE, DEFAULT_DETECT_TYPE);
        return TextUtils.isEmpty(type) ? DEFAULT_DETECT_TYPE : type;
    }
}
