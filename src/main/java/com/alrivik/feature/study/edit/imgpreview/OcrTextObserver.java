/*
 * Watches the OCR text and, whenever a non-empty string arrives, posts
 * StatefulPageOCREditActionHandler.runSafely for the handler it was built with.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.lifecycle.Observer;

import com.ucweb.common.util.thread.ThreadManager;

import util.StringUtils2;

public final class OcrTextObserver implements Observer {

    public final StatefulPageOCREditActionHandler handler;

    public OcrTextObserver(StatefulPageOCREditActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onChanged(Object obj) {
        String str = (String) obj;
        // Copied to a local so the posted lambda captures the handler directly.
        StatefulPageOCREditActionHandler actionHandler = this.handler;
        if (!StringUtils2.isEmpty(str)) {
            ThreadManager.post(
                    2, () -> StatefulPageOCREditActionHandler.runSafely(actionHandler)
            );
        }
    }
}
