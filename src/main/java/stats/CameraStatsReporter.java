/*
 * Builds the click and exposure events of the study camera page and sends them through StatAgent.
 * Each public method starts a fresh map from base (the tab and a config or stat map), adds its own
 * keys through put, and hands the map to click or exposure. Those two wrap the event name in a
 * StatEvent on PAGE before sending. Shooting reports go through shoot, crop-step reports through
 * crop, and language-bar reports through language. No state is kept between calls apart from the
 * constant page name, and arguments are typed Object so that put and merge can turn sub tabs,
 * Booleans, numbers and maps into string parameters.
 */
package stats;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the study camera page (page_visual_camera): shooting, picking photos, tab and
 * mode switches, the crop and result steps, the translation language bar. Every report carries
 * the sub tab (tab_type / sub_tab) and the values its caller hands in: stat maps and window
 * configs are merged into the params, single values go in under their own key.
 */
public class CameraStatsReporter {

    /**
     * Every event built by click and exposure is placed on this page.
     */
    private static final String PAGE = "page_visual_camera";

    private CameraStatsReporter() {
    }

    // ---- shooting and picking -------------------------------------------------------------

    public static void reportShoot(Object tab, Object config, Object entry, Object shootType, Object rotation) {
        // No page count is passed, so extra is null: shoot then calls put with page_num and null,
        // which put skips, and the event carries no page_num.
        shoot("shoot", tab, config, entry, shootType, rotation, null);
    }

    public static void reportShoot(Object tab, Object config, Object entry, Object shootType, Object rotation, Object pageCount) {
        // pageCount goes to shoot as extra. A non-Map value such as the Integer 3 is stored as
        // page_num "3", while a Map would be merged key by key instead.
        shoot("shoot", tab, config, entry, shootType, rotation, pageCount);
    }

    public static void reportStudyShoot(Object tab, Object config, Object entry, Object shootType, Object rotation) {
        // Same parameters as reportShoot, but under the event name study_shoot. The name is also
        // one of the parts passed to StrUtil.concat4 for the event's spm.
        shoot("study_shoot", tab, config, entry, shootType, rotation, null);
    }

    public static void reportShootEvent(Object tab, Object config, Object entry, Object shootType, Object rotation) {
        shoot("shoot", tab, config, entry, shootType, rotation, null);
    }

    public static void statShoot(Object tab, Object config, Object entry, Object shootType, Object rotation) {
        shoot("shoot", tab, config, entry, shootType, rotation, null);
    }

    public static void statMultiShoot(Object tab, Object config, Object entry, Object shootType, Object rotation) {
        // The multi_shoot event name gives this report its own event and spm, apart from the
        // single shoot.
        shoot("multi_shoot", tab, config, entry, shootType, rotation, null);
    }

    public static void statShootClick(Object tab, Object config, Object entry, Object shootType, Object rotation) {
        shoot("shoot", tab, config, entry, shootType, rotation, null);
    }

    public static void reportCapture(Object tab, Object config, Object entry, Object shootType, Object rotation) {
        // Reported as the capture event instead of shoot, with the same parameters.
        shoot("capture", tab, config, entry, shootType, rotation, null);
    }

    public static void reportCapture(Object tab, Object config, Object entry, Object shootType, Object rotation, Object extra) {
        shoot("capture", tab, config, entry, shootType, rotation, extra);
    }

    public static void reportEvent(Object tab, Object config, Object entry, Object shootType, Object rotation) {
        shoot("shoot", tab, config, entry, shootType, rotation, null);
    }

    public static void reportEvent(Object tab, Object config, Object entry, Object shootType, Object rotation, Object extra) {
        shoot("shoot", tab, config, entry, shootType, rotation, extra);
    }

    public static void reportAction(Object tab, Object config, Object entry, Object shootType, Object rotation) {
        shoot("shoot", tab, config, entry, shootType, rotation, null);
    }

    /** A tab's shoot or photo action; the last value is the tab's mode. */
    public static void reportTabStat(Object tab, Object config, Object entry, Object shootType, Object mode) {
        // Unlike shoot, the fifth value is written as mode rather than rotation, and there is no
        // extra, so no page_num or merged map is added.
        HashMap<String, String> params = base(tab, config);
        put(params, "entry", entry);
        put(params, "photo_from", shootType);
        put(params, "mode", mode);
        click("shoot", params);
    }

    /**
     * A shoot or photo action: the sub tab, the window config or stat map, entry, photo_from
     * (shoot / photo / pdf) and rotation; extra is a map of further values or the page number.
     */
    public static void report(Object tab, Object config, Object entry, Object shootType, Object rotation, Object extra) {
        shoot("shoot", tab, config, entry, shootType, rotation, extra);
    }

    public static void reportClick(Object tab, Object config, Object entry, Object shootType, Object rotation, Object captureParams) {
        shoot("shoot", tab, config, entry, shootType, rotation, captureParams);
    }

    /** An image added on the edit page by shooting or picking (photo_from), in a qc mode. */
    public static void reportAddImage(Object tab, Object shootMode, Object entry, Object photoFrom, Object qcMode, Object count) {
        // base gets no config here, so the map holds only the tab keys plus the values below.
        // qc_mode comes solely from the qcMode argument.
        HashMap<String, String> params = base(tab, null);
        put(params, "shoot_mode", shootMode);
        put(params, "entry", entry);
        put(params, "photo_from", photoFrom);
        put(params, "qc_mode", qcMode);
        put(params, "count", count);
        click("add_image", params);
    }

    /** The camera's shoot or photo button from the edit page: source, entry, photo_from, mode. */
    public static void statCameraAction(Object tab, Object source, Object entry, Object photoFrom, Object mode, Object count) {
        // The mode argument is stored under qc_mode, not mode. With no config passed to base,
        // nothing else can set that key.
        HashMap<String, String> params = base(tab, null);
        put(params, "source", source);
        put(params, "entry", entry);
        put(params, "photo_from", photoFrom);
        put(params, "qc_mode", mode);
        put(params, "count", count);
        click("shoot", params);
    }

    // ---- page, tabs and modes -------------------------------------------------------------

    public static void reportPageShow(Object tab, Object config) {
        exposure("page_show", base(tab, config));
    }

    public static void statPageExposure(Object pageInfo, Object tab, Object entryParams) {
        // The page info is handed to StatAgent.updatePageProperties together with the same map
        // that exposure sends next. Whatever that call does happens before the exposure goes out,
        // and it is skipped when pageInfo is null.
        HashMap<String, String> params = base(tab, entryParams);
        if (pageInfo != null) {
            StatAgent.updatePageProperties(pageInfo, params);
        }
        exposure("page_show", params);
    }

    public static void statAnalysisPageShow(Object tab, Object entryParams) {
        exposure("analysis_page_show", base(tab, entryParams));
    }

    public static void statSplitEvent(Object tab, Object entryParams) {
        click("split", base(tab, entryParams));
    }

    public static void statTopicMode(Object mode, Object entryParams) {
        HashMap<String, String> params = base(null, entryParams);
        put(params, "mode", mode);
        click("topic_mode", params);
    }

    public static void statModeSelect(Object mode, Object tab, Object statParams) {
        HashMap<String, String> params = base(tab, statParams);
        put(params, "mode", mode);
        click("mode_select", params);
    }

    public static void statTabSwitch(Object tab, Object entryParams, Object tabInfoList) {
        HashMap<String, String> params = base(tab, entryParams);
        // tab_count is set only when tabInfoList is a Collection, for example a list of 4 tabs
        // gives "4". Any other value yields null, which put drops.
        put(params, "tab_count", tabInfoList instanceof Collection ? ((Collection<?>) tabInfoList).size() : null);
        click("tab_switch", params);
    }

    /** The tab switch with the type of the switch (the number of tabs shown beside it). */
    public static void statTabSwitchWithType(Object tab, Object entryParams, Object tabInfoList) {
        HashMap<String, String> params = base(tab, entryParams);
        put(params, "tab_count", tabInfoList instanceof Collection ? ((Collection<?>) tabInfoList).size() : null);
        // The literal "type" is stored as switch_type. That is the only difference from
        // statTabSwitch.
        put(params, "switch_type", "type");
        click("tab_switch", params);
    }

    public static void statTabClick(Object tab, Object cameraSession) {
        click("tab_click", base(tab, cameraSession));
    }

    public static void statSubTabClick(Object subTab, Object cameraSession) {
        click("sub_tab_click", base(subTab, cameraSession));
    }

    public static void reportTabShow(Object tab, Object statParams) {
        exposure("tab_show", base(tab, statParams));
    }

    public static void reportTabClose(Object tab, Object entry, Object qcMode) {
        HashMap<String, String> params = base(tab, null);
        put(params, "entry", entry);
        put(params, "qc_mode", qcMode);
        click("close", params);
    }

    public static void onLearnCenterClick(Object tab, Object configId, Object qcMode) {
        HashMap<String, String> params = base(tab, null);
        put(params, "config_id", configId);
        put(params, "qc_mode", qcMode);
        click("learn_center", params);
    }

    public static void reportExit(Object tab, Object scene, Object qcMode) {
        HashMap<String, String> params = base(tab, null);
        put(params, "scene", scene);
        put(params, "qc_mode", qcMode);
        click("exit", params);
    }

    public static void reportWindowAction(Object action, Object tab, Object entry, Object qcMode) {
        HashMap<String, String> params = base(tab, null);
        put(params, "action", action);
        put(params, "entry", entry);
        put(params, "qc_mode", qcMode);
        click("window_action", params);
    }

    public static void reportCameraFacing(Object tab, Object config, Object facing) {
        HashMap<String, String> params = base(tab, config);
        put(params, "facing", facing);
        click("camera_facing", params);
    }

    public static void reportHdShow(Object tab, Object config) {
        exposure("hd_show", base(tab, config));
    }

    public static void reportHdClick(Object tab, Object config) {
        click("hd_click", base(tab, config));
    }

    public static void statLogoClick(Object tab, Object config, Object button, Object selected) {
        HashMap<String, String> params = base(tab, config);
        put(params, "button", button);
        put(params, "status", selected);
        // selected goes under status. A Boolean is turned into "1" or "0" by put.
        click("logo_click", params);
    }

    public static void statHistoryClick(Object tab, Object params) {
        click("history_click", base(tab, params));
    }

    public static void reportTipClick(Object config) {
        // With a null tab, base adds no tab keys. config can still be a window config, a map, or a
        // CharSequence taken as entry.
        click("tip_click", base(null, config));
    }

    public static void reportTutorialClick(Object tab, Object config) {
        click("tutorial_click", base(tab, config));
    }

    public static void reportHelpClick(Object tab, Object config) {
        click("help_click", base(tab, config));
    }

    // ---- crop and result ------------------------------------------------------------------

    public static void reportOpen(Object tab, Object entry, Object source, Object queryFrom, Object windowConfig, Object rotation, Object deepSeek) {
        HashMap<String, String> params = crop(tab, entry, source, queryFrom, windowConfig, rotation);
        // deepSeek is usually a flag. A Boolean true is written as "1" and false as "0".
        put(params, "is_deepseek", deepSeek);
        exposure("crop_show", params);
    }

    public static void reportEdit(Object tab, Object entry, Object source, Object queryFrom, Object windowConfig, Object rotation, Object detectState) {
        HashMap<String, String> params = crop(tab, entry, source, queryFrom, windowConfig, rotation);
        put(params, "detect_state", detectState);
        click("crop_edit", params);
    }

    public static void reportRotate(Object tab, Object entry, Object source, Object queryFrom, Object windowConfig, Object rotation, Object ext) {
        HashMap<String, String> params = crop(tab, entry, source, queryFrom, windowConfig, rotation);
        put(params, "ext", ext);
        click("crop_rotate", params);
    }

    public static void reportCrop(Object tab, Object entry, Object source, Object queryFrom, Object windowConfig, Object rotation, Object stats) {
        HashMap<String, String> params = crop(tab, entry, source, queryFrom, windowConfig, rotation);
        // stats is stored as a single value through String.valueOf. A Map passed here becomes its
        // string form under crop and is not merged.
        put(params, "crop", stats);
        click("crop_confirm", params);
    }

    public static void statEdit(Object tab, Object entry, Object querySource, Object action, Object qcMode, Object imageSource) {
        HashMap<String, String> params = base(tab, null);
        put(params, "entry", entry);
        put(params, "query_from", querySource);
        put(params, "action", action);
        put(params, "qc_mode", qcMode);
        put(params, "image_source", imageSource);
        click("result_edit", params);
    }

    public static void statResultOpen(Object tab, Object entry, Object source, Object queryFrom, Object qcMode, Object imageSource) {
        HashMap<String, String> params = base(tab, null);
        put(params, "entry", entry);
        put(params, "source", source);
        put(params, "query_from", queryFrom);
        put(params, "qc_mode", qcMode);
        put(params, "image_source", imageSource);
        click("result_open", params);
    }

    public static void statResultShow(Object tab, Object statParams, Object data) {
        HashMap<String, String> params = base(tab, statParams);
        // data is written under result as its String.valueOf text, so the object's toString
        // decides what is reported.
        put(params, "result", data);
        exposure("result_show", params);
    }

    public static void statResultClick(Object tab, Object statParams, Object data, Object button) {
        HashMap<String, String> params = base(tab, statParams);
        put(params, "result", data);
        put(params, "button", button);
        click("result_click", params);
    }

    // ---- translation languages ------------------------------------------------------------

    public static void statSrcLanguageClick(Object tab, Object entry) {
        click("src_language_click", language(tab, entry, null));
    }

    public static void statDstLanguageClick(Object tab, Object entry) {
        click("dst_language_click", language(tab, entry, null));
    }

    public static void statLanguageSwitch(Object tab, Object entry) {
        click("language_switch", language(tab, entry, null));
    }

    public static void statSrcLanguageSelect(Object tab, Object entry, Object language) {
        click("src_language_select", language(tab, entry, language));
    }

    public static void statDstLanguageSelect(Object tab, Object entry, Object language) {
        click("dst_language_select", language(tab, entry, language));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static void shoot(String event, Object tab, Object config, Object entry, Object shootType, Object rotation, Object extra) {
        // Values passed explicitly are put after base. A non-empty entry therefore replaces an
        // entry that came from the config or stat map.
        HashMap<String, String> params = base(tab, config);
        put(params, "entry", entry);
        put(params, "photo_from", shootType);
        put(params, "rotation", rotation);
        // A Map extra is merged last, so its keys override entry, photo_from and rotation when
        // they share a name. Anything else, including null, is treated as the page number.
        if (extra instanceof Map) {
            merge(params, extra);
        } else {
            put(params, "page_num", extra);
        }
        click(event, params);
    }

    private static HashMap<String, String> crop(Object tab, Object entry, Object source, Object queryFrom, Object windowConfig, Object rotation) {
        // These are the shared parameters of the crop-step reports. Callers add one more key of
        // their own before sending.
        HashMap<String, String> params = base(tab, windowConfig);
        put(params, "entry", entry);
        put(params, "source", source);
        put(params, "query_from", queryFrom);
        put(params, "rotation", rotation);
        return params;
    }

    private static HashMap<String, String> language(Object tab, Object entry, Object language) {
        HashMap<String, String> params = base(tab, null);
        put(params, "entry", entry);
        // A null language is skipped by put, so the click reports (which pass null) carry only the
        // tab keys and entry.
        put(params, "language", language);
        return params;
    }

    /** The sub tab's tab_type and sub_tab, then the values of the config or stat map. */
    private static HashMap<String, String> base(Object tab, Object config) {
        // A new map is made on every call, so each report's additions never leak into another
        // report.
        HashMap<String, String> params = new HashMap<>();
        // A CameraSubTabID gives both tab_type and sub_tab. Any other non-null tab gives only
        // sub_tab, for example the Integer 2 becomes "2".
        if (tab instanceof CameraSubTabID) {
            params.put("tab_type", ((CameraSubTabID) tab).getTab());
            params.put("sub_tab", ((CameraSubTabID) tab).getSubTab());
        } else if (tab != null) {
            params.put("sub_tab", String.valueOf(tab));
        }
        if (config instanceof StudyCameraWindowConfig) {
            StudyCameraWindowConfig windowConfig = (StudyCameraWindowConfig) config;
            // The window config's extra params are merged first, then qc_mode is read from the
            // config. Because put skips null or empty text, a qc_mode from the extra params
            // survives when the config holds none.
            merge(params, windowConfig.getExtraParams());
            put(params, "qc_mode", windowConfig.getValue(StudyCameraWindowConfig.qcMode));
        } else if (config instanceof Map) {
            merge(params, config);
        } else if (config instanceof CharSequence) {
            // A plain string in the config slot is taken as the entry value. Objects of any other
            // type are ignored without error.
            put(params, "entry", config);
        }
        return params;
    }

    private static void merge(Map<String, String> params, Object map) {
        // A value that is not a Map, including null, adds nothing. This lets callers pass a
        // missing extra-params map without a check.
        if (!(map instanceof Map)) {
            return;
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) map).entrySet()) {
            // An entry with a null key or value is dropped. Otherwise both sides are stringified
            // and replace any existing value under the same key.
            if (e.getKey() != null && e.getValue() != null) {
                params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }

    private static void put(Map<String, String> params, String key, Object value) {
        // Null is never stored, so passing null for an optional value leaves any earlier value
        // under the key untouched.
        if (value == null) {
            return;
        }
        // A sub tab is reduced to its getSubTab value. A Boolean becomes "1" or "0", so true under
        // status gives "1".
        if (value instanceof CameraSubTabID) {
            value = ((CameraSubTabID) value).getSubTab();
        } else if (value instanceof Boolean) {
            value = ((Boolean) value) ? "1" : "0";
        }
        String text = String.valueOf(value);
        // Empty text is skipped as well. An empty argument therefore never overwrites a value that
        // base or merge already set.
        if (!TextUtils.isEmpty(text)) {
            params.put(key, text);
        }
    }

    private static void click(String event, HashMap<String, String> params) {
        // A StatEvent is built on each call from the page, the event name, an spm assembled from
        // "visual", "camera", the event name and "click", and the arg "visual". It is then sent as
        // a click.
        StatAgent.onClick(StatEvent.ofWithArg(PAGE, event, StrUtil.concat4("visual", "camera", event, "click"), "visual"), params);
    }

    private static void exposure(String event, HashMap<String, String> params) {
        // Same construction as click, but the last spm part is "show" and the event goes to
        // StatAgent.onExposure.
        StatAgent.onExposure(StatEvent.ofWithArg(PAGE, event, StrUtil.concat4("visual", "camera", event, "show"), "visual"), params);
    }
}
