/*
 * Starts one PDF generation from the captured source path. The work is subscribed on the
 * ThreadManager executor, the result goes to a PdfGenerateConsumer that wraps the caller's
 * callback, and errors go to an ErrorConsumer.
 */
package com.alrivik.feature.study.shareexport;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.UUID;

import consumer.ErrorConsumer;
import pdf.PdfGenerator;
import rxscheduler.SchedulerFactory;

public class CameraJsapiShareExportHandler$11 implements Runnable {
    private static transient ISurgeon $surgeonFlag;
    final ExportCallback.PdfCallback val$imgToPdfCallback;
    final String val$sourcePath;
    final CameraJsapiShareExportHandler this$0;

    CameraJsapiShareExportHandler$11(CameraJsapiShareExportHandler this$0, String str, ExportCallback.PdfCallback pdfCallback) {
        this.this$0 = this$0;
        this.val$sourcePath = str;
        this.val$imgToPdfCallback = pdfCallback;
    }

    @Override
    public void run() {
        com.alibaba.surgeon.bridge.ISurgeon iSurgeon = $surgeonFlag;
        // If the hook supports "1", it takes over and no PDF is generated.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The file name joins a random UUID, an underscore and the current millisecond time, so
        // repeated exports get distinct names inside "pdf_export_dir".
        PdfGenerator.generate(new HashMap<>(), UUID.randomUUID().toString() + "_" + System.currentTimeMillis() + ".pdf", "pdf_export_dir", this.val$sourcePath, null).subscribeOn(SchedulerFactory.fromExecutor(ThreadManager.getExecutor())).subscribe(new PdfGenerateConsumer(this, this.val$imgToPdfCallback), new ErrorConsumer());
    }
}
