/*
 * Acts as a page loader for the web result page. It holds an OCR context captured at construction
 * and forwards every load request to CyleRioWindowManager.startDocOcr. The stored window manager,
 * OCR task, list, points, stat params, source, width and height are passed through unchanged,
 * followed by the int, string and callback given to load.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.dococr.WordOcrTask;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.HashMap;
import java.util.List;

public final class JsEventHandler implements WebResultJsEventHelper.PageLoader {

    public final CyleRioWindowManager windowManager;

    public final WordOcrTask ocrTask;

    public final List list;

    /**
     * The array reference is stored as given, so later changes by the caller are seen by the OCR
     * call.
     */
    public final float[] points;

    public final HashMap statParams;

    public final String source;

    public final int width;

    public final int height;

    public JsEventHandler(CyleRioWindowManager cyleRioWindowManager, WordOcrTask wordOcrTask, List list, float[] points, HashMap statParams, String source, int width, int height) {
        this.windowManager = cyleRioWindowManager;
        this.ocrTask = wordOcrTask;
        this.list = list;
        this.points = points;
        this.statParams = statParams;
        this.source = source;
        this.width = width;
        this.height = height;
    }

    @Override // com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper.PageLoader
    public final void load(int i, String str, ValueCallback2 valueCallback2) {
        CyleRioWindowManager.startDocOcr(this.windowManager, this.ocrTask, this.list, this.points, this.statParams, this.source, this.width, this.height, i, str, valueCallback2);
    }
}
