/*
 * Stand-in for the video template exporter (renders an AI video template to an mp4 file with the
 * template render engine), which no public registry serves. No render engine comes with this
 * build, so no export is ever accepted: export answers -1 and the caller reports the failure.
 */
package com.alrivik.feature.videotemplate.export;

import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate;

public class MivoViaTemplateExporter {

    /** Hears one export: start, progress (0..100), the output file, failure or cancel. */
    public interface ExportListener {
        void onStart();

        void onProgress(int progress);

        void onFail(int errorCode, String errorMsg);

        void onSuccess(String filePath);

        void onCancel();
    }

    private ExportListener listener;

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /**
     * Starts exporting template for the given tag and scene; 0 when the export was accepted.
     * Without a render engine nothing is accepted.
     */
    public int export(MivoViaTemplate template, String tag, String scene) {
        return -1;
    }

    public void release() {
        listener = null;
    }
}
