/*
 * Reports click and exposure stats for the PDF export download button and the download panel, each
 * unless a Surgeon patch for its own id takes the call. Every report shares one parameter map
 * built by buildStatParams from the export parameters. The download click uses a different page
 * name from the three panel events, and only the panel show is sent as an exposure rather than a
 * click.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class PdfExportStats {
    // Hot-patch hook, looked up by name by the Surgeon instrumentation.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Patch id "2"; a patch result is returned in place of the built map.
     */
    private static Map<String, String> buildStatParams(PdfExportParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Map) surgeon.surgeon$dispatch("2", new Object[]{params});
        }
        Map<String, String> map = PdfExportUtils.getStatParams(params);
        // Copies image_number under a second key; if image_number is absent, the value put is
        // whatever get returns, which is null.
        map.put("pic_number", map.get("image_number"));
        // Set after the base params, so it overwrites any ev_ct that getStatParams supplied.
        map.put("ev_ct", "visual");
        return map;
    }

    public static void reportExportDownloadClick(PdfExportParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{params});
            return;
        }
        // The third argument is the four-part key built from category, page, control and action.
        StatAgent.statClick(
                StatEvent.ofBasic(
                        "page_visual_scanpdf",
                        "pdf_export_download_click",
                        StrUtil.concat4("visual",
                                "scanpdf",
                                "export_download",
                                "click")),
                buildStatParams(params)
        );
    }

    /**
     * Patch id "4"; the check and the content click differ only in their event name and control
     * segment.
     */
    public static void reportDownloadPanelCheckClick(PdfExportParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{params});
            return;
        }
        StatAgent.statClick(
                StatEvent.ofBasic(
                        "quark_scan_king",
                        "download_panel_check_click",
                        StrUtil.concat4("visual",
                                "scan_king",
                                "download_panel_check",
                                "click")),
                buildStatParams(params)
        );
    }

    public static void reportDownloadPanelContentClick(PdfExportParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{params});
            return;
        }
        StatAgent.statClick(
                StatEvent.ofBasic(
                        "quark_scan_king",
                        "download_panel_content_click",
                        StrUtil.concat4("visual",
                                "scan_king",
                                "download_panel_content",
                                "click")),
                buildStatParams(params)
        );
    }


    /**
     * Patch id "3"; sent as an exposure. Its control segment, export_download_panel, is not the
     * same as the event name.
     */
    public static void reportDownloadPanelShow(PdfExportParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{params});
            return;
        }
        StatAgent.statExposure(
                StatEvent.ofBasic(
                        "quark_scan_king",
                        "download_panel_show",
                        StrUtil.concat4("visual",
                                "scan_king",
                                "export_download_panel",
                                "show")),
                buildStatParams(params)
        );

    }

}
