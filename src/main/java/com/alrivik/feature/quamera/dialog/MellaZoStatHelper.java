package com.alrivik.feature.quamera.dialog;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;

import java.util.HashMap;
import java.util.Map;

import spm.ParamBuilder;

/**
 * Stats of the AI picture/video panel (the search page's template panel, its style, size and
 * polish choices, generation and the editor it opens). Every event carries ev_ct "ai_mobile_pic"
 * and, from the first argument, whether it happened on the search page's panel
 * ("is_search_page" 1/0); biz names the panel ("ai_pic" or "ai_video").
 */
public class MellaZoStatHelper {
    private static final String PAGE = "page_ai_pic_panel";
    private static final String SPM_B = "ai_pic_panel";

    /** The editor opened: whether from the main panel, expand (vs definition) mode, from a deeplink, with a cloud-drive image. */
    public static void statOpenEditor(boolean fromMain, boolean expand, boolean fromDeeplink, boolean cloudDrive) {
        Map<String, String> args = base(fromMain, null);
        args.put("mode", expand ? "expand" : "definition");
        args.put("from_deeplink", flag(fromDeeplink));
        args.put("cloud_drive", flag(cloudDrive));
        send("ai_pic_editor_open", "editor", "open", args);
    }

    /** The editor window was created (same arguments as statOpenEditor, the last one: with an image). */
    public static void reportCreate(boolean fromMain, boolean expand, boolean fromDeeplink, boolean hasImage) {
        Map<String, String> args = base(fromMain, null);
        args.put("mode", expand ? "expand" : "definition");
        args.put("from_deeplink", flag(fromDeeplink));
        args.put("has_image", flag(hasImage));
        send("ai_pic_editor_create", "editor", "create", args);
    }

    /** A template item shown; kind "template" or "operation". */
    public static void statTemplateExpose(boolean fromSearchPage, String templateId, String kind, int position, String biz) {
        Map<String, String> args = base(fromSearchPage, biz);
        args.put("template_id", templateId);
        args.put("template_type", kind);
        args.put("position", String.valueOf(position));
        send(biz + "_template_expose", "template", "expose", args);
    }

    public static void statTemplateExposure(boolean fromSearchPage, String templateId, String kind, int position, String biz) {
        statTemplateExpose(fromSearchPage, templateId, kind, position, biz);
    }

    /** A polish (prompt rewrite) result came back for the input. */
    public static void statPolishResult(boolean fromSearchPage, String biz, String input, String result) {
        Map<String, String> args = base(fromSearchPage, biz);
        args.put("query", input);
        args.put("polish_result", result);
        send(biz + "_polish_result", "polish", "result", args);
    }

    /** A polish mode chosen. */
    public static void statPolishSelected(boolean fromSearchPage, String polishId) {
        Map<String, String> args = base(fromSearchPage, "ai_pic");
        args.put("polish_id", polishId);
        send("ai_pic_polish_select", "polish", "select", args);
    }

    /** A style picked in the style popup. */
    public static void statStyleSelect(boolean fromSearchPage, int position, String featureId, String title) {
        Map<String, String> args = base(fromSearchPage, "ai_pic");
        args.put("position", String.valueOf(position));
        args.put("feature_id", featureId);
        args.put("feature_name", title);
        send("ai_pic_style_select", "style", "select", args);
    }

    public static void statStylePanelShow(boolean fromSearchPage) {
        send("ai_pic_style_panel_show", "style", "panel_show", base(fromSearchPage, "ai_pic"));
    }

    /** A generation started from voice input. */
    public static void statVoiceGenerate(boolean fromSearchPage, String biz, String prompt) {
        Map<String, String> args = base(fromSearchPage, biz);
        args.put("query", prompt);
        send(biz + "_voice_generate", "voice", "generate", args);
    }

    /** A generation started, with the settings it runs with. */
    public static void statGenerate(boolean fromSearchPage, MellaZoTemplateData template, String clarityId, String trigger,
                                    String polishMode, String regenerate, String templateId, String prompt, String sizeId,
                                    String featureId, String styleId, String bgmId, boolean imageToImage, String fileFrom) {
        Map<String, String> args = base(fromSearchPage, "ai_pic");
        args.put("template_id", templateId);
        if (template != null) {
            args.put("template_type", template.linkUrl != null && !template.linkUrl.isEmpty() ? "operation" : "template");
        }
        args.put("clarity_id", clarityId);
        args.put("trigger", trigger);
        args.put("polish_mode", polishMode);
        args.put("regenerate", regenerate);
        args.put("query", prompt);
        args.put("size_id", sizeId);
        args.put("feature_id", featureId);
        args.put("style_id", styleId);
        args.put("bgm_id", bgmId);
        args.put("img_to_img", flag(imageToImage));
        args.put("file_from", fileFrom);
        send("ai_pic_generate", "generate", trigger, args);
    }

    /** A control clicked: event name and control name as given. */
    public static void statClick(boolean fromSearchPage, String biz, String eventName, String control) {
        send(eventName, control, "click", base(fromSearchPage, biz));
    }

    public static void clickStat(boolean fromSearchPage, String biz, String eventName, String control) {
        statClick(fromSearchPage, biz, eventName, control);
    }

    /** The authorization step ended: granted or not, and the page it leads to. */
    public static void statAuthorizeResult(boolean fromSearchPage, boolean authorized, String url, boolean inWebView, String biz) {
        Map<String, String> args = base(fromSearchPage, biz);
        args.put("result", authorized ? "success" : "fail");
        args.put("url", url);
        args.put("open_in_webview", flag(inWebView));
        send(biz + "_authorize_result", "authorize", "result", args);
    }

    private static Map<String, String> base(boolean fromSearchPage, String biz) {
        Map<String, String> args = new HashMap<>();
        args.put("ev_ct", "ai_mobile_pic");
        args.put("is_search_page", flag(fromSearchPage));
        if (biz != null) {
            args.put("biz", biz);
        }
        return args;
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private static void send(String eventName, String spmC, String spmD, Map<String, String> args) {
        StatAgent.trackCustomEvent(PAGE, 19999, eventName, null, null,
                ParamBuilder.build(SPM_B, spmC, spmD), args);
    }

    private MellaZoStatHelper() {
    }
}
