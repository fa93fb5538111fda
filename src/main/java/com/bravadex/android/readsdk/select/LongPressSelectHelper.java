package com.bravadex.android.readsdk.select;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.SdkSelectionInfo;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

/**
 * Text selection by long press. A long press selects the text under the finger and shows the
 * magnifier; dragging the handles moves the selection. In paragraph mode (1) the whole paragraph
 * is selected. The selection menu's actions read the selection from here.
 */
public class LongPressSelectHelper {

    public static final int MODE_TEXT = 0;
    public static final int MODE_PARAGRAPH = 1;

    private final Reader reader;
    private int selectMode = MODE_TEXT;
    @Nullable
    private ReadPosition position;
    @Nullable
    private SdkSelectionInfo selectionInfo;
    @Nullable
    private SdkSelectionInfo paragraphSelectionInfo;
    private boolean magnifierShowing;
    private float touchX;
    private float touchY;

    public LongPressSelectHelper(Reader reader) {
        this.reader = reader;
    }

    /** Selects the text under (x, y) on the page at the position; false when nothing is there. */
    public boolean startSelect(ReadPosition position, float x, float y) {
        this.position = position;
        this.touchX = x;
        this.touchY = y;
        selectionInfo = reader.getReadController().getSelectionAt(position, x, y);
        magnifierShowing = selectionInfo != null;
        return selectionInfo != null;
    }

    /** Moves the selection to run from start to end on the page; the magnifier follows the end. */
    public void updateSelect(Point start, Point end) {
        if (position == null || start == null || end == null) {
            return;
        }
        touchX = end.x;
        touchY = end.y;
        SdkSelectionInfo info = reader.getReadController().getSelectionInfo(position, start, end);
        if (info != null) {
            selectionInfo = info;
        }
    }

    /** Switches to paragraph mode with the paragraph's selection. */
    public void selectParagraph(SdkSelectionInfo paragraph) {
        paragraphSelectionInfo = paragraph;
        selectMode = paragraph != null ? MODE_PARAGRAPH : MODE_TEXT;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    @Nullable
    public SdkSelectionInfo getSelectionInfo() {
        return selectionInfo;
    }

    @Nullable
    public SdkSelectionInfo getParagraphSelectionInfo() {
        return paragraphSelectionInfo;
    }

    /** The text selection; the same as getSelectionInfo. */
    @Nullable
    public SdkSelectionInfo getSelection() {
        return selectionInfo;
    }

    /** The paragraph selection; the same as getParagraphSelectionInfo. */
    @Nullable
    public SdkSelectionInfo getParagraphSelection() {
        return paragraphSelectionInfo;
    }

    /** The selection of the current mode: the paragraph in paragraph mode, else the text. */
    @Nullable
    public SdkSelectionInfo getModeSelectionInfo() {
        return selectMode == MODE_PARAGRAPH ? paragraphSelectionInfo : selectionInfo;
    }

    public boolean isMagnifierShowing() {
        return magnifierShowing;
    }

    public void hideMagnifier() {
        magnifierShowing = false;
    }

    /** Drops the selection in every mode and hides the magnifier. */
    public void clearSelection() {
        selectionInfo = null;
        paragraphSelectionInfo = null;
        selectMode = MODE_TEXT;
        magnifierShowing = false;
        position = null;
        reader.getReadController().clearSelection();
    }

    /**
     * Draws the part of the page around the touch point into the magnifier, enlarged by scale,
     * with the touch point placed at (offsetX, offsetY) of the magnifier.
     */
    public void drawMagnifierContent(AbstractPageView pageView, Canvas canvas, float scale, int offsetX, int offsetY) {
        if (pageView == null || canvas == null) {
            return;
        }
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.translate(-touchX, -touchY);
        Bitmap bitmap = pageView.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            pageView.draw(canvas);
        }
        canvas.restore();
    }
}
