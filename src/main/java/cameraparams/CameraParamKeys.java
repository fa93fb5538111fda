/*
 * Names the camera window's launch and result parameters for the code that builds and reads them.
 * The thirty constants from ENTRY to CONFIG_KEY create no new key: each holds the very object of a
 * ConfigKeys field. Touching any of them therefore first initializes ConfigKeys, which reads
 * nothing from this class. The constants after CONFIG_KEY are built here from PREFIX, a suffix and
 * the class of the value, and several share a full name with keys in ConfigKeys or
 * CameraParamKeysHolder.
 */
package cameraparams;

import android.util.Pair;

import com.alrivik.feature.study.main.config.Config.ConfigKey;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.studytopic.LaunchConfig;

import java.util.Map;

/**
 * Typed keys of the camera window's launch and result parameters. A parameter that {@link ConfigKeys}
 * also names is the same key here (the entry, query source, tab pair, shoot time ...), so the
 * values that one part of the camera puts are read by the other under either name.
 */
public final class CameraParamKeys {

    /**
     * Must keep the same text as PREFIX in ConfigKeys and CameraParamKeysHolder. TAB_PAIR here and
     * ConfigKeys.TARGET_TAB both come out as camera.study.param.target_tab, and a different prefix
     * would give such keys different full names.
     */
    private static final String PREFIX = "camera.study.param.";

    /**
     * Private, so the class is only a holder of constants and is never instantiated.
     */
    private CameraParamKeys() {
    }

    /**
     * Holds the ConfigKeys object itself rather than a new key, so the suffix is spelled in one
     * place and both fields are one reference.
     */
    public static final ConfigKey<String> ENTRY = ConfigKeys.ENTRY;
    /**
     * MODE is ConfigKeys.ENTRY_MODE, whose suffix is entry, not mode. It shares its full name with
     * ENTRY one line up, not with ConfigKeys.MODE. modeKey below is this same object.
     */
    public static final ConfigKey<String> MODE = ConfigKeys.ENTRY_MODE;
    public static final ConfigKey<String> QUERY_FROM = ConfigKeys.QUERY_FROM;
    public static final ConfigKey<String> QUERY_SOURCE = ConfigKeys.QUERY_SOURCE;
    /**
     * SOURCE and sourceKey hold one ConfigKeys object, as do SCENE and SCENE_KEY, so either name
     * of a pair reaches the same parameter.
     */
    public static final ConfigKey<String> SOURCE = ConfigKeys.SOURCE;
    public static final ConfigKey<String> sourceKey = ConfigKeys.SOURCE;
    public static final ConfigKey<String> SCENE = ConfigKeys.SCENE;
    public static final ConfigKey<String> SCENE_KEY = ConfigKeys.SCENE;
    public static final ConfigKey<String> TITLE = ConfigKeys.TITLE;
    public static final ConfigKey<Integer> POSITION = ConfigKeys.POSITION;
    public static final ConfigKey<Integer> ROTATION = ConfigKeys.ROTATION;
    public static final ConfigKey<Integer> PREVIEW_TOP = ConfigKeys.PREVIEW_TOP;
    public static final ConfigKey<Integer> PREVIEW_BOTTOM = ConfigKeys.PREVIEW_BOTTOM;
    public static final ConfigKey<Long> SHOOT_TIME = ConfigKeys.SHOOT_TIME;
    public static final ConfigKey<Long> BMP_DECODE_TIME = ConfigKeys.DECODE_COST_MS;
    /**
     * TAB_MODE uses the tab_mode suffix, a parameter apart from both MODE here and
     * ConfigKeys.MODE.
     */
    public static final ConfigKey<String> TAB_MODE = ConfigKeys.tabMode;
    public static final ConfigKey<String> modeKey = ConfigKeys.ENTRY_MODE;
    public static final ConfigKey<String> styleKey = ConfigKeys.KEY_STYLE;
    public static final ConfigKey<String> EXTRA_INFO = ConfigKeys.EXTRA_INFO;
    public static final ConfigKey<Map<String, String>> EXTRA_PARAMS = ConfigKeys.EXTRA_PARAMS;
    public static final ConfigKey<String> PASS_THROUGH_PARAM = ConfigKeys.forwardParam;
    public static final ConfigKey<String> PASS_THROUGH_EXTRA = ConfigKeys.forwardExtra;
    /**
     * TAB, tabKey, INIT_TAB and INITIAL_TAB hold one object, ConfigKeys.TARGET_TAB. TAB_PAIR and
     * TAB_RECORD below are built with the same full name, so all six spell the target tab pair.
     */
    public static final ConfigKey<Pair<String, String>> TAB = ConfigKeys.TARGET_TAB;
    public static final ConfigKey<Pair<String, String>> tabKey = ConfigKeys.TARGET_TAB;
    public static final ConfigKey<Pair<String, String>> INIT_TAB = ConfigKeys.TARGET_TAB;
    public static final ConfigKey<Pair<String, String>> INITIAL_TAB = ConfigKeys.TARGET_TAB;
    public static final ConfigKey<String> FROM_BIZ = ConfigKeys.BIZ_TYPE;
    public static final ConfigKey<CameraVipPurchasePanelManager.VIP_TYPE> VIP_TYPE = ConfigKeys.KEY_VIP_TYPE;
    public static final ConfigKey<LaunchConfig> LAUNCH_CONFIG = ConfigKeys.STUDY_TOPIC_CONFIG;
    /**
     * CameraParamKeysHolder exposes this same object twice, as CONFIG_KEY and configKey.
     */
    public static final ConfigKey<String> CONFIG_KEY = ConfigKeys.CONFIG_ID;

    /**
     * From here on each key is made anew. What ties it to other code is its full name, so changing
     * a suffix moves the parameter even when every caller keeps using the same field.
     */
    public static final ConfigKey<String> ACTION = ConfigKey.of(PREFIX + "action", String.class);
    public static final ConfigKey<String> ENTER_FROM = ConfigKey.of(PREFIX + "enter_from", String.class);
    /** The shoot counter of the edit session that opened the camera to add pages. */
    public static final ConfigKey<counter.ShootCounterState> SHOOT_COUNTER = ConfigKey.of(PREFIX + "shoot_counter", counter.ShootCounterState.class);
    /**
     * ENTRY_SOURCE has its own entry_source suffix, so it is apart from ENTRY and SOURCE;
     * CameraParamKeysHolder reuses this object.
     */
    public static final ConfigKey<String> ENTRY_SOURCE = ConfigKey.of(PREFIX + "entry_source", String.class);
    public static final ConfigKey<String> FLUTTER_ENTRY = ConfigKey.of(PREFIX + "flutter_entry", String.class);
    /** The business the certificate edit was opened for, such as "ai_design". */
    public static final ConfigKey<String> EDIT_ENTRY = ConfigKey.of(PREFIX + "edit_entry", String.class);
    /**
     * SOURCE_KEY, with suffix source_key, is apart from sourceKey above, which is
     * ConfigKeys.SOURCE. The two field names differ only in case but reach different parameters.
     */
    public static final ConfigKey<String> SOURCE_KEY = ConfigKey.of(PREFIX + "source_key", String.class);
    public static final ConfigKey<String> SOURCE_TAG = ConfigKey.of(PREFIX + "source_tag", String.class);
    public static final ConfigKey<String> TAG = ConfigKey.of(PREFIX + "tag", String.class);
    public static final ConfigKey<String> KEY_SOURCE_FROM = ConfigKey.of(PREFIX + "source_from", String.class);
    public static final ConfigKey<String> KEY_BUSINESS = ConfigKey.of(PREFIX + "business", String.class);
    public static final ConfigKey<String> KEY_GENERATE_ID = ConfigKey.of(PREFIX + "generate_id", String.class);
    public static final ConfigKey<String> SP_SCENE = ConfigKey.of(PREFIX + "sp_scene", String.class);
    public static final ConfigKey<String> QC_QUESTION_SOURCE = ConfigKey.of(PREFIX + "qc_question_source", String.class);
    public static final ConfigKey<String> WINDOW_TAG = ConfigKey.of(PREFIX + "window_tag", String.class);
    public static final ConfigKey<String> VARIANT = ConfigKey.of(PREFIX + "variant", String.class);
    public static final ConfigKey<String> BOTTOM_TIP_KEY = ConfigKey.of(PREFIX + "bottom_tip", String.class);
    public static final ConfigKey<String> KEY = ConfigKey.of(PREFIX + "key", String.class);
    public static final ConfigKey<String> INFO_FID = ConfigKey.of(PREFIX + "info_fid", String.class);
    public static final ConfigKey<String> PIC_FIDS = ConfigKey.of(PREFIX + "pic_fids", String.class);
    public static final ConfigKey<String> NEED_UPLOAD_INFO_FOLDER = ConfigKey.of(PREFIX + "need_upload_info_folder", String.class);
    public static final ConfigKey<String> SCAN_TYPE = ConfigKey.of(PREFIX + "scan_type", String.class);
    public static final ConfigKey<String> stringConfigKey = ConfigKey.of(PREFIX + "search_query", String.class);
    /**
     * EXTRA here is a Boolean with the high_performance_mode suffix. It is not ConfigKeys.EXTRA, a
     * String under the extra suffix, so the two names must not be swapped when code moves between
     * the classes.
     */
    public static final ConfigKey<Boolean> EXTRA = ConfigKey.of(PREFIX + "high_performance_mode", Boolean.class);
    public static final ConfigKey<Boolean> AUTO_SHOOT = ConfigKey.of(PREFIX + "auto_shoot", Boolean.class);
    public static final ConfigKey<Boolean> FROM_DEEPLINK = ConfigKey.of(PREFIX + "from_deeplink", Boolean.class);
    public static final ConfigKey<Boolean> PRIVACY = ConfigKey.of(PREFIX + "privacy", Boolean.class);
    public static final ConfigKey<Boolean> CLEAR_WINDOW = ConfigKey.of(PREFIX + "clear_window", Boolean.class);
    /**
     * CameraParamKeysHolder.MULTI_MODE_ENABLED is this same object.
     */
    public static final ConfigKey<Boolean> MULTI_MODE = ConfigKey.of(PREFIX + "multi_mode", Boolean.class);
    public static final ConfigKey<Boolean> SHOW_TAB_GUIDE = ConfigKey.of(PREFIX + "show_tab_guide", Boolean.class);
    public static final ConfigKey<Boolean> SHOW_SHOOT_TIPS = ConfigKey.of(PREFIX + "show_shoot_tips", Boolean.class);
    public static final ConfigKey<Boolean> GUIDE_ENABLED = ConfigKey.of(PREFIX + "guide_enabled", Boolean.class);
    public static final ConfigKey<Boolean> SKIP_VQA = ConfigKey.of(PREFIX + "skip_vqa", Boolean.class);
    public static final ConfigKey<Boolean> OPEN_SKILL_CENTER = ConfigKey.of(PREFIX + "open_skill_center", Boolean.class);
    public static final ConfigKey<Boolean> TAB_REDIRECTED = ConfigKey.of(PREFIX + "tab_redirected", Boolean.class);
    public static final ConfigKey<Boolean> enableKey = ConfigKey.of(PREFIX + "enable", Boolean.class);
    public static final ConfigKey<Boolean> flagKey = ConfigKey.of(PREFIX + "flag", Boolean.class);
    public static final ConfigKey<Integer> IMAGE_SOURCE = ConfigKey.of(PREFIX + "image_source", Integer.class);
    /** The crop window's mode as a number (0, the default crop, when unset); MODE is the entry mode text. */
    public static final ConfigKey<Integer> CROP_MODE = ConfigKey.of(PREFIX + "crop_mode", Integer.class);
    public static final ConfigKey<Integer> QUESTION_COUNT = ConfigKey.of(PREFIX + "question_count", Integer.class);
    public static final ConfigKey<Integer> TOP_MASK_HEIGHT = ConfigKey.of(PREFIX + "top_mask_height", Integer.class);
    public static final ConfigKey<Integer> configValueKey = ConfigKey.of(PREFIX + "config_value", Integer.class);
    /**
     * Pair.class carries no type arguments, so the String, String pair in the declared type is not
     * checked when a value is stored. A pair with other element types would only fail with a
     * ClassCastException where its elements are used as strings.
     */
    public static final ConfigKey<Pair<String, String>> TAB_PAIR = ConfigKey.of(PREFIX + "target_tab", Pair.class);
    public static final ConfigKey<Pair<String, String>> TAB_RECORD = ConfigKey.of(PREFIX + "target_tab", Pair.class);
    public static final ConfigKey<int[]> POSITIONS = ConfigKey.of(PREFIX + "positions", int[].class);
    /**
     * SCORES and URL_PARAMS are built from the raw Map class too, so their declared key and value
     * types go unchecked. URL_PARAMS is a map apart from extra_params.
     */
    public static final ConfigKey<Map<String, Object>> SCORES = ConfigKey.of(PREFIX + "scores", Map.class);
    public static final ConfigKey<Map<String, String>> URL_PARAMS = ConfigKey.of(PREFIX + "url_params", Map.class);
    /**
     * CROP_INFO accepts any object; its reader has to cast to the type the writer put.
     */
    public static final ConfigKey<Object> CROP_INFO = ConfigKey.of(PREFIX + "crop_info", Object.class);
}
