/*
 * Reports preview statistics through StatAgent, using StatEvent descriptors built once as static
 * constants. Each descriptor pairs a page name, an event name and a four-part key joined by
 * StrUtil.concat4. The two export reporters build a fresh parameter map on every call, with fixed
 * entry and ev_ct values plus the caller's preview type. The loading reporter sends one shared
 * map.
 */
package app.preview.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class VisualPreviewStats {

    static {
        StatEvent.ofBasic(
                "page_visual_preview",
                "save_management",
                StrUtil.concat4("visual", "preview", "save_management", "click"));
    }

    private static final StatEvent loadingOffStat = StatEvent.ofBasic(
            "page_visual_preview",
            "loading_page_off",
            StrUtil.concat4("visual", "preview", "loading", "off"));

    private static final StatEvent localScanStat = StatEvent.ofBasic(
            "page_local_preview_pdf",
            "preview_tool_lately_scan_click",
            StrUtil.concat4("a2s0k", "local_preview_pdf", "lately_scan", "click"));

    private static final StatEvent officeViewStat = StatEvent.ofBasic(
            "page_documents_office_view",
            "preview_tool_lately_scan_click",
            StrUtil.concat4("documents", "office_view", "lately_scan", "click"));

    public static void reportLoadingOff() {
        StatAgent.reportEvent(loadingOffStat, cachedParams);
    }

    /**
     * Reports against the local PDF preview page descriptor.
     */
    public static void reportLocalExport(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entry", "export_preview");
        // type is stored as given, and HashMap accepts it even when it is null.
        params.put("preview_type", type);
        params.put("ev_ct", "visual");
        StatAgent.reportEvent(localScanStat, params);
    }

    /**
     * Same parameters as reportLocalExport, but reported against the office view descriptor.
     */
    public static void reportOfficeExport(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("entry", "export_preview");
        params.put("preview_type", type);
        params.put("ev_ct", "visual");
        StatAgent.reportEvent(officeViewStat, params);
    }

    /**
     * This map is declared after the other statics, but class initialization finishes before any
     * outside call to reportLoadingOff, so it is set by then. It is private and never filled, so
     * that event carries no parameters.
     */
    private static final Map<String, String> cachedParams = new HashMap<>();
}
