package app.study.translate;

import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Stats of the translation of the paper result page: its panel, switch, bottom entry and the
 * actions of the translate result page, each with the edit window's base parameters and the
 * page's source id; and the drag of the common pop-up web page.
 */
public final class SyneToReporter {

    private static final String PAGE = "page_visual_preview";

    private SyneToReporter() {
    }

    public static void reportTargetCopyClick(CyleRioContext context, @Nullable PaperResultPage page) {
        click(context, page, "trans_target_copy", null);
    }

    public static void reportTransResultShow(CyleRioContext context, @Nullable PaperResultPage page) {
        expose(context, page, "trans_result", null);
    }

    public static void reportBoxSelectTransClick(CyleRioContext context, @Nullable PaperResultPage page) {
        click(context, page, "trans_box_select", null);
    }

    public static void reportFullTransClick(CyleRioContext context, @Nullable PaperResultPage page) {
        click(context, page, "trans_full", null);
    }

    public static void reportBiTransClick(CyleRioContext context, @Nullable PaperResultPage page) {
        click(context, page, "trans_bilingual", null);
    }

    public static void reportSourceEditClick(CyleRioContext context, @Nullable PaperResultPage page) {
        click(context, page, "trans_source_edit", null);
    }

    public static void reportSectionTransClick(CyleRioContext context, @Nullable PaperResultPage page) {
        click(context, page, "trans_section", null);
    }

    public static void reportWordTransClick(CyleRioContext context, @Nullable PaperResultPage page) {
        click(context, page, "trans_word", null);
    }

    /** The translate switch of the result page, turned on or off. */
    public static void statTranslateSwitchClick(CyleRioContext context, boolean on, @Nullable PaperResultPage page) {
        click(context, page, "trans_switch", on ? "on" : "off");
    }

    /** The bottom translate entry; wasActive is whether translation was on before the click. */
    public static void reportBottomTransClick(CyleRioContext context, boolean wasActive) {
        click(context, null, "trans_bottom", wasActive ? "off" : "on");
    }

    /** The translate panel was shown; enabled is whether translating is offered for the page. */
    public static void reportPanelShow(CyleRioContext context, @Nullable PaperResultPage page, boolean enabled) {
        expose(context, page, "trans_panel", enabled ? "1" : "0");
    }

    /** The pop-up web page was dragged and let go. */
    public static void reportDragEnd(String source, @Nullable String title, String scene) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source != null ? source : "");
        params.put("title", title != null ? title : "");
        params.put("scene", scene != null ? scene : "");
        StatEvent event = StatEvent.ofBasic(PAGE, "pop_web_drag_end",
                StrUtil.concat4("visual", "preview", "pop_web", "drag_end"));
        ThreadManager.execute(() -> StatAgent.onClick(event, params));
    }

    private static HashMap<String, String> params(CyleRioContext context, @Nullable PaperResultPage page, @Nullable String status) {
        HashMap<String, String> params = context != null ? context.buildBaseParams() : new HashMap<>();
        if (page != null) {
            CyleRioStat.putSourceId(params, page);
        }
        if (status != null) {
            params.put("status", status);
        }
        return params;
    }

    private static void click(CyleRioContext context, @Nullable PaperResultPage page, String name, @Nullable String status) {
        HashMap<String, String> params = params(context, page, status);
        StatEvent event = StatEvent.ofBasic(PAGE, name + "_click", StrUtil.concat4("visual", "preview", name, "click"));
        ThreadManager.execute(() -> StatAgent.onClick(event, params));
    }

    private static void expose(CyleRioContext context, @Nullable PaperResultPage page, String name, @Nullable String status) {
        HashMap<String, String> params = params(context, page, status);
        StatEvent event = StatEvent.ofBasic(PAGE, name + "_show", StrUtil.concat4("visual", "preview", name, "show"));
        ThreadManager.execute(() -> StatAgent.exposure(event, params));
    }
}
