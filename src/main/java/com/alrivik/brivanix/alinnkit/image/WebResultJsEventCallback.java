/*
 * Page loader for the result web page. It captures the context of one OCR batch and, for each page
 * request, passes that context with the page index, string and callback to
 * ImageJsApiHandler.dispatchPageCropAt, which does the work.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.main.dococr.WordOcrTask;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;

import java.util.HashMap;
import java.util.List;

public final class WebResultJsEventCallback implements WebResultJsEventHelper.PageLoader {

    public final ImageJsApiHandler handler;

    public final List images;

    public final WordOcrTask wordOcrTask;

    public final String type;

    public final int total;

    /**
     * Offset and total are forwarded as given; this class does no index arithmetic with them.
     */
    public final int offset;

    public final HashMap extraParams;

    public final String entry;

    public final String sessionId;

    public final String scene;

    public WebResultJsEventCallback(ImageJsApiHandler handler, List images, WordOcrTask wordOcrTask, String type, int total, int offset, HashMap extraParams, String entry, String sessionId, String scene) {
        this.handler = handler;
        this.images = images;
        this.wordOcrTask = wordOcrTask;
        this.type = type;
        this.total = total;
        this.offset = offset;
        this.extraParams = extraParams;
        this.entry = entry;
        this.sessionId = sessionId;
        this.scene = scene;
    }

    @Override
    public final void load(int index, String str, ValueCallback2 valueCallback2) {
        HashMap extraParams = this.extraParams;
        String entry = this.entry;
        // The handler is passed explicitly because dispatchPageCropAt is called through the class.
        // The caller's callback is handed straight on, so this class never answers a request
        // itself.
        ImageJsApiHandler.dispatchPageCropAt(this.handler, this.images, this.wordOcrTask, this.type, this.total, this.offset, extraParams, entry, this.sessionId, this.scene, index, str, valueCallback2);
    }
}
