/*
 * Lets the result, crop and picker pages name camera parameters in their own spellings. Most
 * fields hold an object of ConfigKeys or CameraParamKeys, so loading this class initializes those
 * first, and neither of them reads anything here. The rest are built from PREFIX and a suffix.
 * Pairs such as source and SOURCE, or CONFIG_KEY and configKey, are one object.
 */
package cameraparams;

import android.util.Pair;

import com.alrivik.feature.study.main.config.Config.ConfigKey;

import java.util.Map;

/**
 * The camera window's parameter keys under the names the result, crop and picker pages use. Keys
 * are equal by name, so a key that {@link ConfigKeys} or {@link CameraParamKeys} also names (the
 * entry, source, mode, rotation, tab pair, extra params ...) is the same parameter here.
 */
public final class CameraParamKeysHolder {

    /**
     * Same text as the PREFIX of the other two key classes, so channel, photo_id and the other
     * keys made here get full names in the same camera.study.param. space.
     */
    private static final String PREFIX = "camera.study.param.";

    public static final ConfigKey<String> ENTRY = ConfigKeys.ENTRY;
    public static final ConfigKey<String> entry = ConfigKeys.ENTRY;
    public static final ConfigKey<String> ENTRY_KEY = ConfigKeys.ENTRY;
    public static final ConfigKey<String> ENTRY_SOURCE = CameraParamKeys.ENTRY_SOURCE;
    public static final ConfigKey<String> SOURCE = ConfigKeys.SOURCE;
    public static final ConfigKey<String> source = ConfigKeys.SOURCE;
    /**
     * MODE and mode are CameraParamKeys.MODE, which is ConfigKeys.ENTRY_MODE. Their full name
     * therefore ends in entry and matches ENTRY above, not ConfigKeys.MODE.
     */
    public static final ConfigKey<String> MODE = CameraParamKeys.MODE;
    public static final ConfigKey<String> mode = CameraParamKeys.MODE;
    public static final ConfigKey<String> SCENE = ConfigKeys.SCENE;
    public static final ConfigKey<String> STYLE = ConfigKeys.KEY_STYLE;
    public static final ConfigKey<String> FROM = ConfigKeys.KEY_FROM;
    public static final ConfigKey<String> extra = ConfigKeys.extra;
    public static final ConfigKey<String> channel = ConfigKey.of(PREFIX + "channel", String.class);
    public static final ConfigKey<String> CONFIG_KEY = CameraParamKeys.CONFIG_KEY;
    public static final ConfigKey<String> configKey = CameraParamKeys.CONFIG_KEY;
    public static final ConfigKey<Map<String, String>> EXTRA_PARAMS = ConfigKeys.EXTRA_PARAMS;
    public static final ConfigKey<Pair<String, String>> TAB_PAIR = CameraParamKeys.TAB_PAIR;
    public static final ConfigKey<Pair<String, String>> KEY_TAB_PAIR = CameraParamKeys.TAB_PAIR;
    public static final ConfigKey<Integer> ROTATION = ConfigKeys.ROTATION;
    /** The rotation the crop page starts the picture with. */
    public static final ConfigKey<Integer> subject = ConfigKeys.ROTATION;
    /**
     * PAGE_INDEX is ConfigKeys.pageIndexKey, under the page_index suffix.
     */
    public static final ConfigKey<Integer> PAGE_INDEX = ConfigKeys.pageIndexKey;
    public static final ConfigKey<Boolean> MULTI_MODE_ENABLED = CameraParamKeys.MULTI_MODE;
    public static final ConfigKey<String> PHOTO_ID = ConfigKey.of(PREFIX + "photo_id", String.class);
    public static final ConfigKey<String> CROP_MODE = ConfigKey.of(PREFIX + "crop_mode", String.class);
    public static final ConfigKey<String> EDIT_TYPE = ConfigKey.of(PREFIX + "edit_type", String.class);
    public static final ConfigKey<Boolean> ADD_MORE_FLAG = ConfigKey.of(PREFIX + "add_more", Boolean.class);
    public static final ConfigKey<Boolean> answerMode = ConfigKey.of(PREFIX + "answer_mode_deep", Boolean.class);
    public static final ConfigKey<Boolean> hideScanDocument = ConfigKey.of(PREFIX + "hide_scan_document", Boolean.class);
    /**
     * The Object-typed keys from here down accept any value, so a reader must cast to whatever its
     * writer put.
     */
    public static final ConfigKey<Object> KEY_STAT_INFO = ConfigKey.of(PREFIX + "stat_info", Object.class);
    public static final ConfigKey<Object> KEY_ENABLE_FLAG = ConfigKey.of(PREFIX + "enable_flag", Object.class);
    public static final ConfigKey<Object> EXTRA_KEY = ConfigKey.of(PREFIX + "extra_key", Object.class);
    public static final ConfigKey<Object> IMAGE_INFO = ConfigKey.of(PREFIX + "image_info", Object.class);
    /** The callback the crop page reports its edit result to. */
    public static final ConfigKey<Object> callback = ConfigKey.of(PREFIX + "edit_callback", Object.class);

    /**
     * Private, so the class is a holder of constants and is never instantiated.
     */
    private CameraParamKeysHolder() {
    }
}
