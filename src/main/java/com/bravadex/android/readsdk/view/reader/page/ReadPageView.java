package com.bravadex.android.readsdk.view.reader.page;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

import com.bravadex.android.readsdk.api.Reader;

/**
 * The page that shows a chapter's text: the content rendered into its bitmap, with header and
 * footer over it. The page drawer renders the background and content only for pages of this kind.
 */
public class ReadPageView extends AbstractPageView {

    /** The error code of the last content render of this page (0 for none). */
    protected final AtomicInteger contentRenderErrorCode = new AtomicInteger();
    private boolean renderSucceeded;
    private int renderedPageCount;

    public ReadPageView(@NonNull Context context, Reader reader) {
        super(context, reader);
    }

    /**
     * Takes the result of rendering the page's chapter: whether it succeeded and how many pages it
     * gave. A failed render drops the drawn content so the page is drawn again.
     */
    public void updateRenderResult(Boolean success, Integer pageCount) {
        renderSucceeded = success != null && success;
        renderedPageCount = pageCount != null ? pageCount : 0;
        if (!renderSucceeded) {
            clearDrawnMarkInfo();
        }
        postInvalidate();
    }

    public boolean isRenderSucceeded() {
        return renderSucceeded;
    }

    public int getRenderedPageCount() {
        return renderedPageCount;
    }
}
