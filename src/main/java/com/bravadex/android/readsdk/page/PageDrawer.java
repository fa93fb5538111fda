/*
 * Renders a page into the bitmap of an AbstractPageView. drawPageWithMarks wraps the bitmap in a
 * Canvas and rotates it when the orientation is 2. It packs mark, bitmap, canvas and view into
 * DrawParams, which are passed to the reader's background and content helpers. drawBackground,
 * called only for ReadPageView, fills the chapter's background color and lets the engine render
 * effects into the bitmap. The orientation comes from reader params through updateParams, so the
 * drawer must be registered as a params observer, as BasePageLoader does. After each attempt the
 * view receives the mark and an invalidate is posted.
 */
package com.bravadex.android.readsdk.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParamsHolder;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;

public class PageDrawer implements ReaderParamsHolder {
    /**
     * Starts at 1, and only the value 2 changes drawing, by turning on the rotation in
     * drawPageWithMarks.
     */
    private int orientation = 1;
    private Reader reader;

    public PageDrawer(Reader reader) {
        this.reader = reader;
    }

    /**
     * Returns without drawing when the chapter data is not a ReadPageInfo, or when its color is 0
     * and it has no draw effect. A color of 0 means no fill, and in Android ARGB that value is
     * fully transparent.
     */
    public void drawBackground(DrawParams params) {
        boolean hasEffect;
        Canvas canvas = params.getCanvas();
        int chapterIndex = params.getMarkInfo().getChapterIndex();
        Reader reader = this.reader;
        int backgroundColor = 0;
        ChapterData chapterData = reader.getReadController().getChapterData(chapterIndex);
        ReadPageInfo pageInfo = chapterData instanceof ReadPageInfo ? (ReadPageInfo) chapterData : null;
        if (pageInfo != null) {
            backgroundColor = pageInfo.getBackgroundColor();
            hasEffect = pageInfo.hasDrawEffect();
        } else {
            hasEffect = false;
        }
        if (backgroundColor == 0) {
            if (!hasEffect) {
                return;
            }
        }
        if (backgroundColor != 0) {
            canvas.drawColor(backgroundColor);
        }
        if (hasEffect) {
            // The character index of the mark's page is passed as the start offset. renderBitmap
            // gets the bitmap itself, not the possibly rotated canvas.
            int offset = reader.getReadController().getCharIndexAt(params.mMarkInfo.getChapterIndex(), params.mMarkInfo.getPageIndex());
            reader.getEngineWrapper().renderBitmap(reader.getReadController().getPageController(), params.getBitmap(), chapterIndex, offset);
        }
    }

    void drawPageWithMarks(MarkInfo markInfo, AbstractPageView pageView) {
        if (markInfo != null && pageView != null) {
            Reader reader = this.reader;
            boolean failed = false;
            // Without a bitmap, nothing is drawn, but the code still falls through to the view
            // notification below.
            if (pageView.getBitmap() != null) {
                Bitmap bitmap = pageView.getBitmap();
                try {
                    Canvas canvas = new Canvas(bitmap);
                    // The canvas is local to this call, so a restore skipped because of an
                    // exception leaves no state behind.
                    canvas.save();
                    if (this.orientation == 2) {
                        // For a width of 1080, rotate(90) maps (x, y) to (-y, x), and the
                        // translate then gives (1080 - y, x). The origin lands at the top-right,
                        // and y values from 0 to 1080 stay inside the bitmap.
                        canvas.translate(bitmap.getWidth(), 0.0f);
                        canvas.rotate(90.0f);
                    }
                    DrawParams drawParams = new DrawParams(markInfo, bitmap, canvas, pageView);
                    if (pageView instanceof ReadPageView) {
                        drawBackground(drawParams);
                    }
                    // The background helper runs for every page view type, but the chapter
                    // background and the page content are drawn only for ReadPageView.
                    reader.getDrawPageBgHelper().draw(drawParams, false);
                    if (pageView instanceof ReadPageView) {
                        reader.getDrawPageContentHelper().drawPageContent(drawParams, false);
                    }
                    canvas.restore();
                } catch (Exception e) {
                    Log.e("PageDrawer", "Failed to draw page", e);
                    failed = true;
                }
            }
            // This runs even when there is no bitmap or drawing threw, so the view is always told
            // about the mark; a throw leaves it not drawn, so the page is drawn again. postInvalidate
            // is used because this can run off the UI thread.
            if (failed) {
                markInfo.setDrawn(false);
                pageView.attachMarkInfo(markInfo, false);
            } else {
                pageView.drawPageView(markInfo);
            }
            pageView.postInvalidate();
        }
    }

    @Override
    public void updateParams(@NonNull ReaderParams params) {
        this.orientation = params.getOrientation();
    }

    /**
     * A holder created for each draw. drawBackground reads mMarkInfo directly, which is allowed
     * because the class is nested.
     */
    public static class DrawParams {
        private Bitmap bitmap;
        private Canvas canvas;
        private MarkInfo mMarkInfo;
        private AbstractPageView pageView;

        public DrawParams(@NonNull MarkInfo markInfo, @NonNull Bitmap bitmap, @NonNull Canvas canvas, AbstractPageView pageView) {
            this.mMarkInfo = markInfo;
            this.bitmap = bitmap;
            this.canvas = canvas;
            this.pageView = pageView;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public Canvas getCanvas() {
            return this.canvas;
        }

        public MarkInfo getMarkInfo() {
            return this.mMarkInfo;
        }

        public AbstractPageView getPageView() {
            return this.pageView;
        }
    }
}
