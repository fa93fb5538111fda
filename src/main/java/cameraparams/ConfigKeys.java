/*
 * Defines the camera's base parameter keys, each made by ConfigKey.of from PREFIX, a suffix and
 * the class of its value. CameraParamKeys and CameraParamKeysHolder take many of their fields
 * straight from here, so this class is initialized before them. It reads no field of either; a
 * reference back would form a cycle in which a field could be read as null during class
 * initialization. Many fields repeat a suffix, and the suffix, not the field name, decides which
 * parameter a field reaches.
 */
package cameraparams;

import android.util.Pair;

import com.alrivik.feature.study.edit.task.main.IMultiTakePicListener;
import com.alrivik.feature.study.main.config.Config.ConfigKey;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.practice.capture.CaptureConfig;
import com.alrivik.feature.study.main.studytopic.LaunchConfig;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import java.util.Map;

/**
 * The typed keys of the study camera's parameters: its windows, tabs, crop and result pages put
 * and read them through their config stores (a {@link ConfigKey} is equal to any key of the same
 * name). The callers name some parameters in several ways (ENTRY, entry, KEY_ENTRY, ...); those
 * names are one key, so a value put under one name is read under the others.
 */
public final class ConfigKeys {

    /**
     * A compile-time constant, so each name below is fixed text such as camera.study.param.entry.
     * It must match PREFIX in the other two key classes, whose keys share some of these full
     * names.
     */
    private static final String PREFIX = "camera.study.param.";

    /**
     * Private, since the class only holds constants.
     */
    private ConfigKeys() {
    }

    /**
     * ENTRY and the five fields after it, through MODE_KEY, all use the entry suffix, so they are
     * six spellings of one parameter.
     */
    public static final ConfigKey<String> ENTRY = ConfigKey.of(PREFIX + "entry", String.class);
    public static final ConfigKey<String> entry = ConfigKey.of(PREFIX + "entry", String.class);
    public static final ConfigKey<String> KEY_ENTRY = ConfigKey.of(PREFIX + "entry", String.class);
    public static final ConfigKey<String> ENTRY_KEY = ConfigKey.of(PREFIX + "entry", String.class);
    /**
     * ENTRY_MODE and MODE_KEY use the entry suffix too, so despite their names they reach the
     * entry value. MODE below, with the mode suffix, is a different parameter.
     */
    public static final ConfigKey<String> ENTRY_MODE = ConfigKey.of(PREFIX + "entry", String.class);
    public static final ConfigKey<String> MODE_KEY = ConfigKey.of(PREFIX + "entry", String.class);
    /**
     * ENTRY_EXTRA, KEY_ENTRY_METHOD, SUB_ENTRY and TRANS_ENTRY each have a suffix of their own and
     * are apart from ENTRY.
     */
    public static final ConfigKey<String> ENTRY_EXTRA = ConfigKey.of(PREFIX + "entry_extra", String.class);
    public static final ConfigKey<String> KEY_ENTRY_METHOD = ConfigKey.of(PREFIX + "entry_method", String.class);
    public static final ConfigKey<String> SUB_ENTRY = ConfigKey.of(PREFIX + "sub_entry", String.class);
    public static final ConfigKey<String> TRANS_ENTRY = ConfigKey.of(PREFIX + "trans_entry", String.class);
    /**
     * Three spellings of query_from. QUERY_SOURCE and querySource after them are two spellings of
     * query_source, a separate parameter.
     */
    public static final ConfigKey<String> QUERY_FROM = ConfigKey.of(PREFIX + "query_from", String.class);
    public static final ConfigKey<String> queryFrom = ConfigKey.of(PREFIX + "query_from", String.class);
    public static final ConfigKey<String> KEY_QUERY_FROM = ConfigKey.of(PREFIX + "query_from", String.class);
    public static final ConfigKey<String> QUERY_SOURCE = ConfigKey.of(PREFIX + "query_source", String.class);
    public static final ConfigKey<String> querySource = ConfigKey.of(PREFIX + "query_source", String.class);
    /**
     * SOURCE, source, KEY_SOURCE and sourceKey are four spellings of the source suffix.
     */
    public static final ConfigKey<String> SOURCE = ConfigKey.of(PREFIX + "source", String.class);
    public static final ConfigKey<String> source = ConfigKey.of(PREFIX + "source", String.class);
    public static final ConfigKey<String> KEY_SOURCE = ConfigKey.of(PREFIX + "source", String.class);
    public static final ConfigKey<String> sourceKey = ConfigKey.of(PREFIX + "source", String.class);
    /**
     * SOURCE_EXTRA through UPLOAD_SOURCE each have their own suffix, so none of them reads what is
     * put under SOURCE.
     */
    public static final ConfigKey<String> SOURCE_EXTRA = ConfigKey.of(PREFIX + "source_extra", String.class);
    public static final ConfigKey<String> SOURCE_TYPE = ConfigKey.of(PREFIX + "source_type", String.class);
    public static final ConfigKey<String> SHOOT_SOURCE = ConfigKey.of(PREFIX + "shoot_source", String.class);
    public static final ConfigKey<String> PAGE_SOURCE = ConfigKey.of(PREFIX + "page_source", String.class);
    public static final ConfigKey<String> PICKER_SOURCE = ConfigKey.of(PREFIX + "picker_source", String.class);
    public static final ConfigKey<String> UPLOAD_SOURCE = ConfigKey.of(PREFIX + "upload_source", String.class);
    /**
     * SCENE, scene and sceneKey share the scene suffix; BIZ_SCENE is separate.
     */
    public static final ConfigKey<String> SCENE = ConfigKey.of(PREFIX + "scene", String.class);
    public static final ConfigKey<String> scene = ConfigKey.of(PREFIX + "scene", String.class);
    public static final ConfigKey<String> sceneKey = ConfigKey.of(PREFIX + "scene", String.class);
    public static final ConfigKey<String> BIZ_SCENE = ConfigKey.of(PREFIX + "biz_scene", String.class);
    public static final ConfigKey<String> BIZ_TYPE = ConfigKey.of(PREFIX + "biz_type", String.class);
    /**
     * BIZ_PARAM and bizParams share the biz_param suffix.
     */
    public static final ConfigKey<String> BIZ_PARAM = ConfigKey.of(PREFIX + "biz_param", String.class);
    public static final ConfigKey<String> bizParams = ConfigKey.of(PREFIX + "biz_param", String.class);
    /**
     * EXTRA and extra share the extra suffix, while EXTRA_INFO and extInfo use ext_info, not
     * extra_info. A value put under EXTRA_INFO is therefore not seen through EXTRA.
     */
    public static final ConfigKey<String> EXTRA = ConfigKey.of(PREFIX + "extra", String.class);
    public static final ConfigKey<String> extra = ConfigKey.of(PREFIX + "extra", String.class);
    public static final ConfigKey<String> EXTRA_INFO = ConfigKey.of(PREFIX + "ext_info", String.class);
    public static final ConfigKey<String> extInfo = ConfigKey.of(PREFIX + "ext_info", String.class);
    /**
     * CAMERA_MODE, CAPTURE_MODE, MODE and tabMode each have their own suffix, and none matches the
     * entry suffix behind ENTRY_MODE.
     */
    public static final ConfigKey<String> CAMERA_MODE = ConfigKey.of(PREFIX + "camera_mode", String.class);
    public static final ConfigKey<String> CAPTURE_MODE = ConfigKey.of(PREFIX + "capture_mode", String.class);
    public static final ConfigKey<String> MODE = ConfigKey.of(PREFIX + "mode", String.class);
    public static final ConfigKey<String> tabMode = ConfigKey.of(PREFIX + "tab_mode", String.class);
    public static final ConfigKey<String> TAB_TYPE = ConfigKey.of(PREFIX + "tab_type", String.class);
    public static final ConfigKey<String> TAB_ID = ConfigKey.of(PREFIX + "tab_id", String.class);
    public static final ConfigKey<String> subTabKey = ConfigKey.of(PREFIX + "sub_tab", String.class);
    /**
     * SUB_TAB_ENABLED is typed String, so it is put and read as text, unlike the Boolean keys
     * further down.
     */
    public static final ConfigKey<String> SUB_TAB_ENABLED = ConfigKey.of(PREFIX + "sub_tab_enabled", String.class);
    /**
     * SELECTED_TAB, TARGET_TAB, TAB_INFO and SCAN_TYPE_KEY all use the target_tab suffix.
     * Pair.class carries no type arguments, so the String, String pair of the declared type is not
     * checked at runtime. A reader that uses the elements as strings relies on writers putting
     * strings.
     */
    public static final ConfigKey<Pair<String, String>> SELECTED_TAB = ConfigKey.of(PREFIX + "target_tab", Pair.class);
    public static final ConfigKey<Pair<String, String>> TARGET_TAB = ConfigKey.of(PREFIX + "target_tab", Pair.class);
    public static final ConfigKey<Pair<String, String>> TAB_INFO = ConfigKey.of(PREFIX + "target_tab", Pair.class);
    public static final ConfigKey<Pair<String, String>> SCAN_TYPE_KEY = ConfigKey.of(PREFIX + "target_tab", Pair.class);
    public static final ConfigKey<String> type = ConfigKey.of(PREFIX + "type", String.class);
    public static final ConfigKey<String> IMAGE_TYPE = ConfigKey.of(PREFIX + "image_type", String.class);
    /**
     * LICENSE_TYPE and LICENSE_PHOTO_TYPE share the license_type suffix.
     */
    public static final ConfigKey<String> LICENSE_TYPE = ConfigKey.of(PREFIX + "license_type", String.class);
    public static final ConfigKey<String> LICENSE_PHOTO_TYPE = ConfigKey.of(PREFIX + "license_type", String.class);
    public static final ConfigKey<String> CACHE_ID = ConfigKey.of(PREFIX + "cache_id", String.class);
    public static final ConfigKey<String> CONFIG_ID = ConfigKey.of(PREFIX + "config_id", String.class);
    public static final ConfigKey<String> SPEC_ID = ConfigKey.of(PREFIX + "spec_id", String.class);
    public static final ConfigKey<String> KEY_FOLDER_ID = ConfigKey.of(PREFIX + "folder_id", String.class);
    public static final ConfigKey<String> KEY_FILE_URLS = ConfigKey.of(PREFIX + "file_urls", String.class);
    public static final ConfigKey<String> KEY_UPLOADED_BIZ_ID = ConfigKey.of(PREFIX + "uploaded_biz_id", String.class);
    /**
     * KEY_FROM uses the from suffix; CameraParamKeysHolder.FROM is this object.
     */
    public static final ConfigKey<String> KEY_FROM = ConfigKey.of(PREFIX + "from", String.class);
    public static final ConfigKey<String> KEY_STYLE = ConfigKey.of(PREFIX + "style", String.class);
    public static final ConfigKey<String> STAT_KEY = ConfigKey.of(PREFIX + "stat_key", String.class);
    public static final ConfigKey<String> TITLE = ConfigKey.of(PREFIX + "title", String.class);
    public static final ConfigKey<String> TRANSLATE_TEXT = ConfigKey.of(PREFIX + "translate_text", String.class);
    /**
     * CameraParamKeys exposes forwardParam and forwardExtra as PASS_THROUGH_PARAM and
     * PASS_THROUGH_EXTRA.
     */
    public static final ConfigKey<String> forwardParam = ConfigKey.of(PREFIX + "forward_param", String.class);
    public static final ConfigKey<String> forwardExtra = ConfigKey.of(PREFIX + "forward_extra", String.class);
    public static final ConfigKey<Boolean> HIDE_LOGO = ConfigKey.of(PREFIX + "hide_logo", Boolean.class);
    public static final ConfigKey<Boolean> IS_QUESTION_DEEPSEEK = ConfigKey.of(PREFIX + "is_question_deepseek", Boolean.class);
    public static final ConfigKey<Boolean> CAMERA_TIP = ConfigKey.of(PREFIX + "camera_tip", Boolean.class);
    public static final ConfigKey<Boolean> FROM_CLASSIFY_TOAST = ConfigKey.of(PREFIX + "from_classify_toast", Boolean.class);
    public static final ConfigKey<Boolean> KEY_AUTO_OPEN = ConfigKey.of(PREFIX + "auto_open", Boolean.class);
    public static final ConfigKey<Boolean> KEY_OPEN_SUMMARY = ConfigKey.of(PREFIX + "open_summary", Boolean.class);
    public static final ConfigKey<Boolean> MULTI_IMAGE = ConfigKey.of(PREFIX + "multi_image", Boolean.class);
    /**
     * From tabSwitchEnabled to flashDisabled, each camera switch has its own suffix. Some suffixes
     * name a feature as enabled and others as disabled.
     */
    public static final ConfigKey<Boolean> tabSwitchEnabled = ConfigKey.of(PREFIX + "tab_switch_enabled", Boolean.class);
    public static final ConfigKey<Boolean> hdrDisabled = ConfigKey.of(PREFIX + "hdr_disabled", Boolean.class);
    public static final ConfigKey<Boolean> autoCropEnabled = ConfigKey.of(PREFIX + "auto_crop_enabled", Boolean.class);
    public static final ConfigKey<Boolean> detectorDisabled = ConfigKey.of(PREFIX + "detector_disabled", Boolean.class);
    public static final ConfigKey<Boolean> cameraCompatMode = ConfigKey.of(PREFIX + "camera_compat_mode", Boolean.class);
    public static final ConfigKey<Boolean> levelEnabled = ConfigKey.of(PREFIX + "level_enabled", Boolean.class);
    public static final ConfigKey<Boolean> gridEnabled = ConfigKey.of(PREFIX + "grid_enabled", Boolean.class);
    public static final ConfigKey<Boolean> autoFocusEnabled = ConfigKey.of(PREFIX + "auto_focus_enabled", Boolean.class);
    public static final ConfigKey<Boolean> flashDisabled = ConfigKey.of(PREFIX + "flash_disabled", Boolean.class);
    /**
     * ROTATION and rotation share the rotation suffix. CameraParamKeys.ROTATION,
     * CameraParamKeysHolder.ROTATION and CameraParamKeysHolder.subject all hold ROTATION itself.
     */
    public static final ConfigKey<Integer> ROTATION = ConfigKey.of(PREFIX + "rotation", Integer.class);
    public static final ConfigKey<Integer> rotation = ConfigKey.of(PREFIX + "rotation", Integer.class);
    /**
     * ORDER_INDEX, CROP_X and CROP_Y each have their own suffix.
     */
    public static final ConfigKey<Integer> ORDER_INDEX = ConfigKey.of(PREFIX + "order_index", Integer.class);
    public static final ConfigKey<Integer> CROP_X = ConfigKey.of(PREFIX + "crop_x", Integer.class);
    public static final ConfigKey<Integer> CROP_Y = ConfigKey.of(PREFIX + "crop_y", Integer.class);
    public static final ConfigKey<Integer> PREVIEW_TOP = ConfigKey.of(PREFIX + "preview_top", Integer.class);
    public static final ConfigKey<Integer> PREVIEW_BOTTOM = ConfigKey.of(PREFIX + "preview_bottom", Integer.class);
    /**
     * CameraParamKeysHolder.PAGE_INDEX is this object.
     */
    public static final ConfigKey<Integer> pageIndexKey = ConfigKey.of(PREFIX + "page_index", Integer.class);
    /**
     * SHOOT_TIME, ELAPSED_MS and DECODE_COST_MS are Long keys; CameraParamKeys.BMP_DECODE_TIME is
     * DECODE_COST_MS.
     */
    public static final ConfigKey<Long> SHOOT_TIME = ConfigKey.of(PREFIX + "shoot_time", Long.class);
    public static final ConfigKey<Long> ELAPSED_MS = ConfigKey.of(PREFIX + "elapsed_ms", Long.class);
    public static final ConfigKey<Long> DECODE_COST_MS = ConfigKey.of(PREFIX + "decode_cost_ms", Long.class);
    /**
     * PREVIEW_SIZE holds an int array, typed by int[].class.
     */
    public static final ConfigKey<int[]> PREVIEW_SIZE = ConfigKey.of(PREFIX + "preview_size", int[].class);
    public static final ConfigKey<Integer> POSITION = ConfigKey.of(PREFIX + "position", Integer.class);
    /**
     * LISTENER and TOPIC_STORE accept any object, so readers must cast to the type their writer
     * put.
     */
    public static final ConfigKey<Object> LISTENER = ConfigKey.of(PREFIX + "listener", Object.class);
    public static final ConfigKey<Object> TOPIC_STORE = ConfigKey.of(PREFIX + "topic_store", Object.class);
    /**
     * The listener told when the crop page's pictures have been cropped and confirmed: the edit
     * callback the opener puts under CameraParamKeysHolder.callback (an EditTaskCallback).
     */
    public static final ConfigKey<IMultiTakePicListener> MULTI_TAKE_PIC_LISTENER = ConfigKey.of(PREFIX + "edit_callback", IMultiTakePicListener.class);
    /** The asset that the shot pages are added to, when the camera was opened to add to one. */
    public static final ConfigKey<Object> ASSET_ADD_TARGET = ConfigKey.of(PREFIX + "asset_add_target", Object.class);
    /**
     * SHOW_ALBUM_IMPORT and SHOW_TAKE_PHOTO each have their own suffix.
     */
    public static final ConfigKey<Boolean> SHOW_ALBUM_IMPORT = ConfigKey.of(PREFIX + "show_album_import", Boolean.class);
    public static final ConfigKey<Boolean> SHOW_TAKE_PHOTO = ConfigKey.of(PREFIX + "show_take_photo", Boolean.class);
    /** The opener lets the camera offer local (on-device) mode. */
    public static final ConfigKey<Boolean> LOCAL_MODE_ENABLED = ConfigKey.of(PREFIX + "local_mode_enabled", Boolean.class);
    /** The opener lets the camera preload the on-device processing as soon as the preview runs. */
    public static final ConfigKey<Boolean> PRIVACY_PRELOAD_ALLOWED = ConfigKey.of(PREFIX + "privacy_preload_allowed", Boolean.class);
    /** The camera opens with privacy (local) mode on. */
    public static final ConfigKey<Boolean> PRIVACY_DEFAULT_ON = ConfigKey.of(PREFIX + "privacy_default_on", Boolean.class);
    /** The opener lets the camera's tool panel offer the incognito (no-trace) switch. */
    public static final ConfigKey<Boolean> INCOGNITO_ENABLED = ConfigKey.of(PREFIX + "incognito_enabled", Boolean.class);
    /**
     * Its value is of the BottomMenuVModel.ItemStyle type, stored under bottom_menu_item_style.
     */
    public static final ConfigKey<BottomMenuVModel.ItemStyle> bottomMenuItemStyle = ConfigKey.of(PREFIX + "bottom_menu_item_style", BottomMenuVModel.ItemStyle.class);
    /**
     * capturePractice and CAPTURE_CONFIG share the capture_config suffix and the CaptureConfig
     * type.
     */
    public static final ConfigKey<CaptureConfig> capturePractice = ConfigKey.of(PREFIX + "capture_config", CaptureConfig.class);
    public static final ConfigKey<CaptureConfig> CAPTURE_CONFIG = ConfigKey.of(PREFIX + "capture_config", CaptureConfig.class);
    /**
     * extraParams and EXTRA_PARAMS share extra_params; they are the map that CameraParamKeys and
     * CameraParamKeysHolder expose as EXTRA_PARAMS. As with Pair, the raw Map class leaves the
     * String, String types unchecked.
     */
    public static final ConfigKey<Map<String, String>> extraParams = ConfigKey.of(PREFIX + "extra_params", Map.class);
    public static final ConfigKey<Map<String, String>> EXTRA_PARAMS = ConfigKey.of(PREFIX + "extra_params", Map.class);
    /**
     * KEY_STAT_PARAMS is a separate map under stat_params.
     */
    public static final ConfigKey<Map<String, String>> KEY_STAT_PARAMS = ConfigKey.of(PREFIX + "stat_params", Map.class);
    /**
     * VIEW_PARAMS maps any object to an Integer, again under a raw Map class.
     */
    public static final ConfigKey<Map<Object, Integer>> VIEW_PARAMS = ConfigKey.of(PREFIX + "view_params", Map.class);
    /**
     * CameraParamKeys.LAUNCH_CONFIG is this object.
     */
    public static final ConfigKey<LaunchConfig> STUDY_TOPIC_CONFIG = ConfigKey.of(PREFIX + "study_topic_config", LaunchConfig.class);
    /**
     * CameraParamKeys.VIP_TYPE is this object.
     */
    public static final ConfigKey<CameraVipPurchasePanelManager.VIP_TYPE> KEY_VIP_TYPE = ConfigKey.of(PREFIX + "vip_type", CameraVipPurchasePanelManager.VIP_TYPE.class);
    /**
     * Its value is an export.ExportSession, put and read under the page_mode suffix.
     */
    public static final ConfigKey<export.ExportSession> pageMode = ConfigKey.of(PREFIX + "page_mode", export.ExportSession.class);
}
