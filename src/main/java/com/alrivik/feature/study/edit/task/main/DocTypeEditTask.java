/*
 * Task variant that builds a CyleRioController2 for a document type instead of the base
 * EditResultController. It attaches a StudyEditHolder targeting that controller's model as the
 * context's export task and sets the context's format type from docType. The base constructor
 * calls this initEditor, so docType and context are already set when it runs.
 */
package com.alrivik.feature.study.edit.task.main;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.FilterSession;

import app.study.edit.CyleRioController2;
import app.study.edit.StudyEditHolder;

public class DocTypeEditTask extends BaseCyleRioTask {
    private static transient ISurgeon $surgeonFlag;

    public DocTypeEditTask(String docType, FilterSession filterSession) {
        super(docType, filterSession);
    }

    @Override
    protected void initEditor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Only the first call builds anything. Correction is switched on at build time regardless
        // of multiCapture, but a later setMultiCapture call still overwrites it.
        if (controller == null) {
            CyleRioController2 editController = new CyleRioController2(context, docType);
            StudyEditHolder holder = new StudyEditHolder();
            holder.setTarget(editController.getModel());
            controller = editController;
            // Defaults to 2, which only the "table" case keeps. "pdf" gives 3, "word" gives 1, and
            // any other type gives 0.
            int format = 2;
            ISurgeon formatSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(formatSurgeon, "2")) {
                format = (Integer) formatSurgeon.surgeon$dispatch("2", new Object[]{this, docType});
            } else {
                switch (docType) {
                    case "pdf": {
                        format = 3;
                        break;
                    }
                    case "word": {
                        format = 1;
                        break;
                    }
                    case "table": {
                        break;
                    }
                    default: {
                        format = 0;
                        break;
                    }
                }
            }
            context.setFormatType(format).setExportTask(holder);
            controller.setCorrectionEnabled(true);
        }
    }
}
