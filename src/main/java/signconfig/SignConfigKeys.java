package signconfig;

import com.alrivik.feature.study.main.config.Config.ConfigKey;

import cameraparams.ConfigKeys;

/**
 * Keys of the values handed to the sign window: the entry and sub entry of the edit window
 * (shared with the camera's keys of the same name) and the tag of the page being signed.
 */
public final class SignConfigKeys {

    private SignConfigKeys() {
    }

    public static final ConfigKey<String> ENTRY = ConfigKeys.ENTRY;

    public static final ConfigKey<String> SUB_ENTRY = ConfigKeys.SUB_ENTRY;

    public static final ConfigKey<String> PAGE_TAG = ConfigKey.of("camera.study.param.page_tag", String.class);
}
