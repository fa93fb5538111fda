package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.export.IExportManager;

import java.util.HashMap;
import java.util.List;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The stat of a finished export: where the export came from, the type it was exported as and
 * the urls of the exported files.
 */
public final class ExportReporter {

    private ExportReporter() {
    }

    public static void report(String source, IExportManager.ExportResultType type, List<String> urls) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("export_type", type == null ? "" : type.name());
        params.put("file_count", String.valueOf(urls == null ? 0 : urls.size()));
        StatEvent event = StatEvent.ofBasic("page_visual_result", "export_success",
                StrUtil.concat4("visual", "result", "export", "success"));
        StatAgent.statCustom(event, params);
    }
}
