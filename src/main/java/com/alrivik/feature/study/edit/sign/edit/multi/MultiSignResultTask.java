/*
 * Builds a SignExportResult from a list of MultiSignViewModel items and always hands it to the
 * callback, even when building fails. Each item becomes a SignItemResult keyed by its page id that
 * carries its current stroke list, after each stroke is adjusted for the context's single-page
 * flag; the collected list is stored together with the given index.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.SignNameContext;

import app.edit.config.SignStroke;
import logging.Logger2;
import com.alrivik.feature.study.edit.sign.edit.multi.SignExportResult;
import com.alrivik.feature.study.edit.sign.edit.multi.SignItemResult;

import java.util.ArrayList;
import java.util.List;

public final class MultiSignResultTask implements Runnable {
    public final int index;
    public final List items;
    public final ValueCallback2 callback;
    public final MultiSignNameContext signContext;

    public MultiSignResultTask(List items, MultiSignNameContext signContext, int index, ValueCallback2 callback) {
        this.items = items;
        this.signContext = signContext;
        this.index = index;
        this.callback = callback;
    }

    public final void run() {
        List items = this.items;
        SignNameContext multiSignNameContext = this.signContext;
        int i = this.index;
        ValueCallback2 valueCallback2 = this.callback;

        SignExportResult signExportResult = new SignExportResult();
        try {
            ArrayList arrayList = new ArrayList();
            for (MultiSignViewModel s : (List<MultiSignViewModel>) items) {
                SignItemResult signItemResult = new SignItemResult(s.getPageId());
                List<SignStroke> signList = s.getSignList().getValue();
                // An item whose LiveData holds no list still yields a SignItemResult, only without
                // strokes, so the page count equals the item count.
                if (signList != null) {
                    for (SignStroke stroke : signList) {
                        SignStroke.applySinglePage(stroke, multiSignNameContext.isSinglePage());
                    }
                    signItemResult.setStrokes(signList);
                }
                arrayList.add(signItemResult);
            }
            signExportResult.setPages(i, arrayList);
        } catch (Exception e) {
            // Any exception, such as a ClassCastException from a list element that is not a
            // MultiSignViewModel, is only logged; the finally block then delivers the result,
            // without pages if setPages was not reached.
            Logger2.error("", e);
        } finally {
            valueCallback2.onReceiveValue(signExportResult);
        }
    }
}
