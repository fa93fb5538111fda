/*
 * Static helpers that build and commit analytics events about making the app the default browser.
 * Each method starts from a fresh map holding ev_ct=defaultbrowser. It then builds a StatEvent
 * from a page name, an event name and a three-part string joined by StrUtil.concat3, and adds its
 * own keys. Click events use the plain StatAgent.commitStat. The boot-state and set-state events
 * use commitStatWithCode with 19999, and popup shows use commitStatPopup. Enum values are reported
 * by their constant names through toString.
 */
package com.alrivik.feature.defaultbrowser;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.defaultbrowser.view.DefaultBrowserDialog;

import appcontext.AppContextHolder;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点用的用户行为统计类
 */
public class DefaultBrowserStat {

    /**
     * Third part of the location string for the banner click, the default click and the popup
     * click respectively.
     */
    private static final String BANNER_POS = "default_browser_banner";
    private static final String DEFAULT_POS = "default_browser";
    private static final String SET_POPUP_POS = "set_popup";

    /**
     * Constant names are sent verbatim as the btn value, so renaming one changes the reported
     * data.
     */
    public enum DialogClickType {
        cancel,
        reset,
        clearset,
        goset,
        already_toast,
        goset_direct,
    }

    /**
     * Constant names are sent verbatim as the state value in statSetState.
     */
    public enum SetStateType {
        set_y, set_n, clear_quark_y, clear_quark_n, clear_other_y, clear_other_n,
        role_set_y, role_set_n
    }

    /**
     * Returns a new mutable map on each call, so keys added for one event never leak into another.
     */
    private static Map<String, String> defaultParams() {
        Map<String, String> param = new HashMap<>();
        param.put("ev_ct", "defaultbrowser");
        return param;
    }

    /**
     * 设置页点击 banner 条
     *
     * @param isOpen 为 true 时 location 上报 open，否则上报 close
     */
    public static void statBannerClick(boolean isOpen) {
        Map<String, String> statValue = defaultParams();
        StatEvent ut = StatEvent.ofBasic(
                "Page_set",
                "default_browser_banner_click",
                StrUtil.concat3("9503168", "set", BANNER_POS)
        );
        // For example, statBannerClick(true) sends location=open alongside ev_ct=defaultbrowser.
        statValue.put("location", isOpen ? "open" : "close");
        StatAgent.commitStat(ut, statValue);
    }

    /**
     * 设置页点击设为默认浏览器
     */
    public static void statDefaultClick() {
        Map<String, String> statValue = defaultParams();
        StatEvent ut = StatEvent.ofBasic(
                "Page_set",
                "default_browser_click",
                StrUtil.concat3("9503168", "set", DEFAULT_POS)
        );
        StatAgent.commitStat(ut, statValue);
    }

    /**
     * 设置弹窗按钮点击，ev_ac=set_browser_click
     *
     * @param scene 上报为 situation
     * @param type  上报为 btn
     */
    public static void statSetPopupClick(SetSceneType scene, DialogClickType type) {
        Map<String, String> statValue = defaultParams();
        StatEvent ut = StatEvent.ofBasic(
                "Page_set",
                "set_browser_click",
                StrUtil.concat3("9503168", "browser", SET_POPUP_POS)
        );
        statValue.put("btn", type.toString());
        statValue.put("situation", scene.toString());
        StatAgent.commitStat(ut, statValue);
    }

    /**
     * 用来统计当前默认浏览器配置是否生效
     * <p>
     * ev_ac=default_browser_boot_state
     */
    public static void statBootState() {
        // The default-browser queries run inside this catch of Throwable, so any failure drops the
        // event silently instead of propagating.
        try {
            Map<String, String> statValue = defaultParams();
            StatEvent ut = StatEvent.ofBasic(
                    "",
                    "default_browser_boot_state",
                    StrUtil.concat3("0", "0", "0")
            );

            long totalStart = System.currentTimeMillis();
            boolean isDefaultSelf = DefaultBrowserHelper.isDefaultBrowser(AppContextHolder.getContext());
            statValue.put("is_default", isDefaultSelf ? "1" : "0");
            // Short-circuits: if the app is itself the default, isDefaultBrowserSupported is not
            // called. The name is looked up only when hasDefault is true; otherwise default_name
            // is empty. For example, not self but supported gives is_default=0, has_default=1 and
            // the helper's name.
            boolean hasDefault = isDefaultSelf || DefaultBrowserHelper.isDefaultBrowserSupported(AppContextHolder.getContext());
            statValue.put("default_name", hasDefault ?
                    DefaultBrowserHelper.getDefaultBrowserName(AppContextHolder.getContext()) : ""
            );
            statValue.put("has_default", hasDefault ? "1" : "0");
            // Committed with code 19999, as statSetState is, rather than through the plain commit
            // used by click events.
            StatAgent.commitStatWithCode(19999, ut, statValue);
        } catch (Throwable e) {
        }
    }

    /**
     * 设置默认浏览器的状态：ev_ac=set_browser_state
     *
     * @param scene    上报为 situation
     * @param stateVal 上报为 state
     */
    public static void statSetState(SetSceneType scene, SetStateType stateVal) {
        Map<String, String> statValue = defaultParams();
        StatEvent ut = StatEvent.ofBasic(
                "Page_set",
                "set_browser_state",
                StrUtil.concat3("9503168", "0", "0")
        );
        // For example, statSetState(page_set, set_y) reports state=set_y and situation=page_set.
        statValue.put("state", stateVal.toString());
        statValue.put("situation", scene.toString());
        StatAgent.commitStatWithCode(19999, ut, statValue);
    }

    /**
     * ev_ca=page_defaultbrowser，ev_ac=popup_show
     *
     * @param type 弹窗的哪个
     */
    public static void statPopupShow(final DefaultBrowserDialog.Type type, final SetSceneType curPlace) {
        Map<String, String> statValue = defaultParams();
        StatEvent ut = StatEvent.ofBasic(
                "page_defaultbrowser",
                "popup_show",
                StrUtil.concat3("26717507", "defaultbrowser", "popup")
        );
        // The curPlace constant name goes in as situation and the dialog type's toString as type.
        statValue.put("situation", curPlace.toString());
        statValue.put("type", type.toString());

        StatAgent.commitStatPopup(ut, statValue);
    }

    /**
     * Values reported as situation by statSetPopupClick, statSetState and statPopupShow.
     */
    public enum SetSceneType {
        page_set, web_novel, web_video, old_active_user
    }
}
