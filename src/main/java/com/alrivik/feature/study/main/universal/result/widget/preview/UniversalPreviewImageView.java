/*
 * Draws a page bitmap in a custom View and lets the user zoom, move and tap it, with word boxes
 * laid over it. Two matrices set the picture's place: baseMatrix fits and centres the bitmap,
 * userMatrix adds the gesture zoom and move in view pixels, and currentMatrix joins them for
 * drawing, hit tests, crop mapping and the reported bounds. Taps go through findBox to pick, which
 * changes checked flags and the focus and then tells the listeners. Setters called from outside
 * change the same state but report it as not done by the user. A gesture that moved the picture
 * ends with one crop-finished call when the finger lifts.
 */
package com.alrivik.feature.study.main.universal.result.widget.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.feature.study.main.universal.result.widget.OnPicChangeListener;
import com.alrivik.feature.study.main.universal.result.widget.crop.UniversalResultCropView;

import callback.ResultWindowListener;
import crop.CropFinishListener;
import ocr.OcrTextItem;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture of a result page with its recognised word boxes. The picture is fitted into the view
 * and can be zoomed (pinch, double tap to reset) and moved; the boxes (in fractions of the picture)
 * are drawn over it and picked by a tap: one at a time in single select mode, else each tap checks
 * or unchecks a box. A long press on the focused box enters the edit mode, in which picking another
 * box asks first (the re-select listener) and a tap outside the boxes leaves it.
 */
public class UniversalPreviewImageView extends View implements UniversalResultCropView.IZoomMoveImageView {
    /**
     * The upper zoom limit relative to the fitted picture. zoomBy keeps the user scale between 1
     * and this value, so the picture never shrinks below its fit.
     */
    private static final float MAX_SCALE = 4f;

    /** A recognised word box: its place (fractions of the picture), its text and its part id. */
    public static class WordBox {
        /**
         * Fractions of the bitmap size, 0 to 1, so the box follows the picture through any zoom.
         * toView turns it into view pixels.
         */
        private final RectF rect;
        private final String text;
        private final String partId;
        /**
         * Kept apart from the view's focus; onDraw highlights a box that is either checked or
         * focused.
         */
        private boolean checked;

        public WordBox(RectF rect, String text, String partId) {
            this.rect = rect;
            this.text = text;
            this.partId = partId;
        }

        public RectF getRect() {
            return rect;
        }

        public String getText() {
            return text;
        }

        /** The text of the part the box holds. */
        public String getContent() {
            return text;
        }

        public String getPartId() {
            return partId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public interface CancelAllCheckListener {
        /** The user's picks left the check-all state; {@code showAll} is the state now shown. */
        void onCancelAllCheck(boolean showAll);
    }

    public interface WordBoxFocusChangeListener {
        /** The focused box changed; its part id (its text when it has none), null for none. */
        void onFocusChanged(String focusId);
    }

    public interface WordBoxCheckedListener {
        /**
         * @param checkedTexts the texts of the checked boxes
         * @param focusBox     the box picked alone (or focused), null for none
         * @param doPreview    the pick came from a tap on the picture
         * @param byUser       the user picked; false when the state was set from outside
         */
        void onWordBoxChecked(List<String> checkedTexts, @Nullable WordBox focusBox, boolean doPreview, boolean byUser);
    }

    public interface DeleteBoxReSelectListener {
        /** Another box was picked in the edit mode; {@code partId} names it. */
        void onReSelect(String partId);
    }

    public interface QuitEditModeListener {
        void onQuitEditMode();
    }

    /**
     * Set only by fitBitmap, which is called for a new bitmap, on reset and on a size change.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds only uniform scales and translations in view pixels; identity means the plain fitted
     * view.
     */
    private final Matrix userMatrix = new Matrix();
    /**
     * A scratch matrix that currentMatrix overwrites on every call, so a caller must use the
     * returned matrix before calling currentMatrix again.
     */
    private final Matrix drawMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<WordBox> boxes = new ArrayList<>();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private Bitmap bitmap;
    /**
     * Loaded asynchronously by setMaskState; maskUrl lets a late load be recognised as stale and
     * dropped.
     */
    private Bitmap maskBitmap;
    private String maskUrl;
    private boolean maskShown;
    private boolean showWordBoxRect;
    private boolean singleSelect;
    private boolean drawRoundRectF;
    private boolean editMode;
    private boolean labelShown;
    private String labelText;
    /**
     * Either null or one of the boxes; every call that replaces or clears the boxes also sets it
     * to null.
     */
    private WordBox focusBox;
    /**
     * Set by each zoom or move, and cleared when the picture is reset and after onCropFinished
     * fires at finger up. This makes onCropFinished fire once per changing gesture.
     */
    private boolean userChanged;

    private CropFinishListener cropFinishListener;
    private ResultWindowListener viewBoundChangeListener;
    private CancelAllCheckListener cancelAllCheckListener;
    private WordBoxFocusChangeListener wordBoxFocusChangeListener;
    private WordBoxCheckedListener wordBoxCheckedListener;
    private OnPicChangeListener onPicChangeListener;
    private DeleteBoxReSelectListener deleteBoxReSelectListener;
    private QuitEditModeListener quitEditModeListener;

    public UniversalPreviewImageView(Context context) {
        super(context);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(DimenUtil.dpToPx(1.5f));
        boxPaint.setColor(Color.WHITE);
        boxFillPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(DimenUtil.dpToPx(12f));
        labelBgPaint.setColor(0xff0d53ff);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor covers only the last scale event; zoomBy clamps the running total.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouchEvent report the down event as handled, so the
                // view keeps receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so they are
                // negated to make the picture follow the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }

            // A confirmed single tap waits out the double-tap timeout, so a double tap resets the
            // picture without also picking a box.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetPicture();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Edit mode starts only from the box that already has the focus; a long press
                // anywhere else does nothing.
                WordBox box = findBox(e.getX(), e.getY());
                if (box != null && box == focusBox) {
                    editMode = true;
                    invalidate();
                }
            }
        });
    }

    // ---- listeners ----

    public void setCropFinishListener(CropFinishListener listener) {
        this.cropFinishListener = listener;
    }

    public void setViewBoundChangeListener(ResultWindowListener listener) {
        this.viewBoundChangeListener = listener;
    }

    public void setCancelAllCheckListener(CancelAllCheckListener listener) {
        this.cancelAllCheckListener = listener;
    }

    public void setWordBoxFocusChangeListener(WordBoxFocusChangeListener listener) {
        this.wordBoxFocusChangeListener = listener;
    }

    public void setWordBoxCheckedListener(WordBoxCheckedListener listener) {
        this.wordBoxCheckedListener = listener;
    }

    public void setOnPicChangeListener(OnPicChangeListener listener) {
        this.onPicChangeListener = listener;
    }

    public void setOnDeleteBoxReSelectListener(DeleteBoxReSelectListener listener) {
        this.deleteBoxReSelectListener = listener;
    }

    public void setQuitEditModeListener(QuitEditModeListener listener) {
        this.quitEditModeListener = listener;
    }

    // ---- modes ----

    public void setShowWordBoxRect(boolean show) {
        this.showWordBoxRect = show;
        invalidate();
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setDrawRoundRectF(boolean drawRoundRectF) {
        this.drawRoundRectF = drawRoundRectF;
        invalidate();
    }

    // ---- picture ----

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        userMatrix.reset();
        userChanged = false;
        // If the view has no size yet, fitBitmap leaves baseMatrix as identity, and onSizeChanged
        // fits the picture once layout gives it a size.
        fitBitmap();
        invalidate();
    }

    /**
     * Shows the picture cropped from the page; without answers on it the old boxes are dropped.
     */
    public void bindCropBitmap(Bitmap cropBitmap, RectF cropRectF, boolean hasAnswer) {
        // When hasAnswer is true the existing boxes are kept and drawn in fractions of the new
        // picture.
        if (!hasAnswer) {
            boxes.clear();
            focusBox = null;
        }
        setBitmap(cropBitmap);
    }

    /** Drops the picture state: zoom, boxes, focus, label, mask and the edit mode. */
    public void reset() {
        userMatrix.reset();
        userChanged = false;
        boxes.clear();
        focusBox = null;
        editMode = false;
        labelShown = false;
        labelText = null;
        maskShown = false;
        maskBitmap = null;
        fitBitmap();
        invalidate();
    }

    /** The width of the picture as drawn at its fit. */
    public float getRealPreviewWidth() {
        // Before layout fitScale is 1, so this returns the bitmap's pixel size. Example: a
        // 2000x1000 bitmap in a 1000x1000 view gives scale min(0.5, 1) = 0.5, width 1000 and
        // height 500.
        return bitmap == null ? 0 : bitmap.getWidth() * fitScale();
    }

    /** The height of the picture as drawn at its fit. */
    public float getRealPreviewHeight() {
        return bitmap == null ? 0 : bitmap.getHeight() * fitScale();
    }

    /** The part of the picture under {@code viewRect} (view coordinates), or null. */
    @Nullable
    public Bitmap getCropBitmap(RectF viewRect) {
        float[] crop = getCropResult(viewRect);
        if (bitmap == null || bitmap.isRecycled() || crop == null) {
            return null;
        }
        // Because getCropResult holds each fraction within 0 to 1, the truncated pixel rectangle
        // stays inside the bitmap. Example: {0.25, 0, 0.75, 0.5} on 2000x1000 gives left 500, top
        // 0, right 1500, bottom 500, a 1000x500 crop.
        int left = (int) (crop[0] * bitmap.getWidth());
        int top = (int) (crop[1] * bitmap.getHeight());
        int right = (int) (crop[2] * bitmap.getWidth());
        int bottom = (int) (crop[3] * bitmap.getHeight());
        // Happens when the view rectangle lies wholly outside the picture: both edges clamp to the
        // same value.
        if (right - left <= 0 || bottom - top <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /**
     * The area of the picture under {@code viewRect} (view coordinates) as {left, top, right,
     * bottom} in fractions of the picture, held within it; null without a picture.
     */
    @Nullable
    public float[] getCropResult(RectF viewRect) {
        if (bitmap == null || viewRect == null) {
            return null;
        }
        // The inverse maps view pixels back to bitmap pixels. invert returns false only for a
        // singular matrix.
        Matrix inverse = new Matrix();
        if (!currentMatrix().invert(inverse)) {
            return null;
        }
        RectF rect = new RectF(viewRect);
        inverse.mapRect(rect);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Example: a 2000x1000 bitmap fitted into a 1000x1000 view has scale 0.5 and y offset 250.
        // A view rectangle (0, 250, 500, 750) maps back to (0, 0, 1000, 1000), which gives {0, 0,
        // 0.5, 1}.
        return new float[]{clamp(rect.left / w), clamp(rect.top / h), clamp(rect.right / w), clamp(rect.bottom / h)};
    }

    @Override
    public RectF getImageRect() {
        if (bitmap == null) {
            return new RectF();
        }
        // The picture's current on-screen bounds after fit and gestures. The bounds listener and
        // the mask drawing both use it.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        currentMatrix().mapRect(rect);
        return rect;
    }

    @Override
    public void zoomBy(float factor, float focusX, float focusY) {
        if (bitmap == null) {
            return;
        }
        float[] values = new float[9];
        userMatrix.getValues(values);
        // userMatrix holds only uniform scales and translations, so MSCALE_X is the zoom relative
        // to the fit, with baseMatrix left out.
        float scale = values[Matrix.MSCALE_X];
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // The factor is reduced so that the product lands exactly on the clamped target. Example:
        // scale 3.5 with factor 1.5 wants 5.25, which clamps to 4, so the factor becomes 4 / 3.5 ≈
        // 1.143. At either limit the factor is 1.
        factor = target / scale;
        // userMatrix is applied after baseMatrix, so the focus point is in view pixels and stays
        // fixed under the fingers.
        userMatrix.postScale(factor, factor, focusX, focusY);
        onUserChange();
    }

    @Override
    public void moveBy(float dx, float dy) {
        if (bitmap == null) {
            return;
        }
        userMatrix.postTranslate(dx, dy);
        onUserChange();
    }

    /**
     * Called on a double tap. It reports onCropFinished itself and clears userChanged, so finger
     * up does not report it a second time.
     */
    private void resetPicture() {
        userMatrix.reset();
        userChanged = false;
        invalidate();
        notifyBounds();
        if (onPicChangeListener != null) {
            onPicChangeListener.onPicReset();
        }
        if (cropFinishListener != null) {
            cropFinishListener.onCropFinished();
        }
    }

    /**
     * Runs for every scale or scroll event, so the listeners get many updates during one gesture;
     * only onCropFinished waits for finger up.
     */
    private void onUserChange() {
        userChanged = true;
        invalidate();
        notifyBounds();
        if (onPicChangeListener != null) {
            onPicChangeListener.onPicChanged();
        }
        if (cropFinishListener != null) {
            cropFinishListener.onCropUpdated();
        }
    }

    private void notifyBounds() {
        if (viewBoundChangeListener != null) {
            viewBoundChangeListener.onViewBoundChanged(getImageRect());
        }
    }

    // ---- boxes ----

    /**
     * The word boxes: {@link WordBox}es, or {@link OcrTextItem}s holding the box place (a RectF
     * in fractions of the picture, or a WordBox) as data and its text as extra. Replaces the boxes
     * shown; the focus is dropped.
     */
    public void setWordRectFData(List<?> items) {
        boxes.clear();
        focusBox = null;
        if (items != null) {
            for (Object item : items) {
                // Items that toBox cannot turn into a box are skipped, so box positions shift when
                // an item is dropped.
                WordBox box = toBox(item);
                if (box != null) {
                    boxes.add(box);
                }
            }
        }
        invalidate();
    }

    /** The answer boxes, each checked as its item says; {@code notify} tells the checked listener. */
    public void setWordBoxItems(List<OcrTextItem> items, boolean notify) {
        setWordRectFData(items);
        if (items != null) {
            // Flags are copied by position and stop at the shorter list.
            for (int i = 0; i < items.size() && i < boxes.size(); i++) {
                boxes.get(i).setChecked(items.get(i).isChecked());
            }
        }
        if (notify) {
            // Reported as neither a tap nor a user pick.
            notifyChecked(false, false);
        }
        invalidate();
    }

    @Nullable
    private static WordBox toBox(Object item) {
        if (item instanceof WordBox) {
            // The given object is stored, not copied, so its checked flag is shared with whoever
            // holds it.
            return (WordBox) item;
        }
        if (item instanceof OcrTextItem) {
            OcrTextItem ocrItem = (OcrTextItem) item;
            Object data = ocrItem.getData();
            if (data instanceof WordBox) {
                return (WordBox) data;
            }
            if (data instanceof RectF) {
                // The extra's text also becomes the part id, so findBox(partId) matches such boxes
                // by their text. Without an extra both are "".
                String text = ocrItem.getExtra() != null ? String.valueOf(ocrItem.getExtra()) : "";
                return new WordBox((RectF) data, text, text);
            }
        }
        return null;
    }

    /** Checks or unchecks every box; the state comes from outside, so it is no user pick. */
    public void setAllCheckState(boolean checkAll) {
        for (WordBox box : boxes) {
            box.setChecked(checkAll);
        }
        if (!checkAll) {
            // Unchecking all drops the focus; checking all keeps the current focus.
            focusBox = null;
        }
        notifyChecked(false, false);
        invalidate();
    }

    /** Unchecks every box and drops the focus, telling nobody. */
    public void resetBoxState() {
        for (WordBox box : boxes) {
            box.setChecked(false);
        }
        focusBox = null;
        // Leaves edit mode without calling the quit listener.
        editMode = false;
        invalidate();
    }

    public boolean hasSelectedWord() {
        return focusBox != null;
    }

    /** Focuses the first box whose text holds {@code text}. */
    public void highlightWord(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        for (WordBox box : boxes) {
            // A case-sensitive substring match in box order. The focus listener is not told.
            if (box.getText() != null && box.getText().contains(text)) {
                focus(box, false);
                return;
            }
        }
    }

    /**
     * Focuses the box of {@code partId}, or without one the box at {@code index}; {@code notify}
     * tells the focus listener.
     */
    public void setWordBoxFocus(String partId, Integer index, boolean notify) {
        WordBox box = findBox(partId);
        // The index is used only when no box has the part id, including a null id. An out-of-range
        // index, or no match at all, keeps the current focus.
        if (box == null && index != null && index >= 0 && index < boxes.size()) {
            box = boxes.get(index);
        }
        if (box != null) {
            focus(box, notify);
        }
    }

    /** The content of the part changed: it is drawn anew. */
    public void updatePart(String partId) {
        invalidate();
    }

    /** Leaves the edit mode and picks the box of {@code partId} (after the re-select question). */
    public void reselectPart(String partId) {
        // Leaves edit mode without the quit listener. In multi-select mode pick toggles, so a box
        // that is already checked becomes unchecked.
        editMode = false;
        WordBox box = findBox(partId);
        if (box != null) {
            pick(box);
        }
    }

    public void reSelectBox(String partId) {
        reselectPart(partId);
    }

    /** Shows {@code text} next to the focused box, or hides the label. */
    public void setLabel(boolean show, String text) {
        labelShown = show;
        labelText = text;
        invalidate();
    }

    /** Dims the picture and lays the mask picture at {@code url} over it, or takes both away. */
    public void setMaskState(boolean show, String url) {
        maskShown = show;
        // Cleared at once, so an old mask is not drawn while a new one loads or after hiding.
        maskBitmap = null;
        maskUrl = url;
        if (show && !TextUtils.isEmpty(url)) {
            Glide.with(getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // A load that finishes after the mask was hidden or its url changed is
                    // dropped, so a slow earlier load cannot replace a newer mask.
                    if (maskShown && TextUtils.equals(url, maskUrl)) {
                        maskBitmap = resource;
                        invalidate();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
        invalidate();
    }

    @Nullable
    private WordBox findBox(String partId) {
        if (partId == null) {
            return null;
        }
        for (WordBox box : boxes) {
            if (partId.equals(box.getPartId())) {
                return box;
            }
        }
        return null;
    }

    @Nullable
    private WordBox findBox(float x, float y) {
        // With boxes hidden, taps and long presses never hit a box.
        if (!showWordBoxRect || bitmap == null) {
            return null;
        }
        // Searches from the last box, which is drawn on top, so overlapping boxes resolve to the
        // topmost.
        for (int i = boxes.size() - 1; i >= 0; i--) {
            if (toView(boxes.get(i).getRect()).contains(x, y)) {
                return boxes.get(i);
            }
        }
        return null;
    }

    private void onTap(float x, float y) {
        WordBox box = findBox(x, y);
        // Taps in edit mode never change checks. A miss leaves the mode; another box only asks the
        // re-select listener; the focused box, or any box without that listener, does nothing.
        if (editMode) {
            if (box == null) {
                editMode = false;
                invalidate();
                if (quitEditModeListener != null) {
                    quitEditModeListener.onQuitEditMode();
                }
            } else if (box != focusBox && deleteBoxReSelectListener != null) {
                deleteBoxReSelectListener.onReSelect(box.getPartId());
            }
            return;
        }
        if (box != null) {
            pick(box);
        }
    }

    private void pick(WordBox box) {
        // The empty test is needed because allChecked is true for an empty list.
        boolean wasAllChecked = !boxes.isEmpty() && allChecked();
        if (singleSelect) {
            for (WordBox other : boxes) {
                // Only the tapped box stays checked; tapping it again keeps it checked.
                other.setChecked(other == box);
            }
            focus(box, true);
        } else {
            box.setChecked(!box.isChecked());
            // The focus follows the box just checked, and is dropped on uncheck even if other
            // boxes are still checked.
            focusBox = box.isChecked() ? box : null;
            if (wordBoxFocusChangeListener != null) {
                wordBoxFocusChangeListener.onFocusChanged(focusBox != null ? idOf(focusBox) : null);
            }
        }
        // Fires only when a pick leaves the all-checked state. Example: three boxes all checked
        // and one tapped off gives onCancelAllCheck(false).
        if (wasAllChecked && !allChecked() && cancelAllCheckListener != null) {
            cancelAllCheckListener.onCancelAllCheck(false);
        }
        notifyChecked(true, true);
        invalidate();
    }

    private void focus(WordBox box, boolean notify) {
        focusBox = box;
        invalidate();
        if (notify && wordBoxFocusChangeListener != null) {
            wordBoxFocusChangeListener.onFocusChanged(idOf(box));
        }
    }

    private static String idOf(WordBox box) {
        return box.getPartId() != null ? box.getPartId() : box.getText();
    }

    private boolean allChecked() {
        for (WordBox box : boxes) {
            if (!box.isChecked()) {
                return false;
            }
        }
        return true;
    }

    private void notifyChecked(boolean doPreview, boolean byUser) {
        if (wordBoxCheckedListener == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        WordBox solo = null;
        int count = 0;
        // The texts come in box order.
        for (WordBox box : boxes) {
            if (box.isChecked()) {
                texts.add(box.getText());
                solo = box;
                count++;
            }
        }
        // With exactly one box checked, that box is reported. Otherwise the focus is reported,
        // which may be null or unchecked. Example: with two checked boxes the focus is sent.
        WordBox focus = count == 1 ? solo : focusBox;
        wordBoxCheckedListener.onWordBoxChecked(texts, focus, doPreview, byUser);
    }

    // ---- drawing ----

    private float fitScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        return Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
    }

    private void fitBitmap() {
        baseMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = fitScale();
        baseMatrix.postScale(scale, scale);
        // Centres the scaled picture. Example: 2000x1000 at 0.5 in 1000x1000 gives x (1000 − 1000)
        // / 2 = 0 and y (1000 − 500) / 2 = 250.
        baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
    }

    private Matrix currentMatrix() {
        drawMatrix.set(baseMatrix);
        // The base is applied first and the user matrix after it, so gestures work in view pixels.
        drawMatrix.postConcat(userMatrix);
        return drawMatrix;
    }

    private RectF toView(RectF fraction) {
        // Needs a non-null bitmap; each caller checks for it first.
        RectF rect = new RectF(fraction.left * bitmap.getWidth(), fraction.top * bitmap.getHeight(),
                fraction.right * bitmap.getWidth(), fraction.bottom * bitmap.getHeight());
        currentMatrix().mapRect(rect);
        return rect;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The user zoom is kept while the fit is recomputed for the new size, and listeners get
        // the new bounds.
        fitBitmap();
        notifyBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Drawing order sets stacking: picture, dimming, mask picture, boxes, then the label on
        // top.
        canvas.drawBitmap(bitmap, currentMatrix(), bitmapPaint);
        if (maskShown) {
            RectF image = getImageRect();
            canvas.drawRect(image, maskPaint);
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                // The mask picture is scaled to fill the picture's on-screen rectangle, whatever
                // its own size.
                canvas.drawBitmap(maskBitmap, null, image, bitmapPaint);
            }
        }
        if (showWordBoxRect) {
            // A radius of 0 draws square corners through the same round-rect call.
            float radius = drawRoundRectF ? DimenUtil.dpToPx(4f) : 0f;
            for (WordBox box : boxes) {
                RectF rect = toView(box.getRect());
                boolean highlighted = box.isChecked() || box == focusBox;
                boxFillPaint.setColor(highlighted ? Color.argb(0x4d, 0x0d, 0x53, 0xff) : Color.argb(0x26, 0xff, 0xff, 0xff));
                // The focused box in edit mode gets its own outline colour; other checked or
                // focused boxes get the highlight colour; the rest are white.
                boxPaint.setColor(box == focusBox && editMode ? 0xffffb300 : (highlighted ? 0xff0d53ff : Color.WHITE));
                canvas.drawRoundRect(rect, radius, radius, boxFillPaint);
                canvas.drawRoundRect(rect, radius, radius, boxPaint);
            }
        }
        if (labelShown && !TextUtils.isEmpty(labelText) && focusBox != null) {
            RectF rect = toView(focusBox.getRect());
            float padding = DimenUtil.dpToPx(4f);
            float width = labelPaint.measureText(labelText) + padding * 2;
            float height = labelPaint.getTextSize() + padding * 2;
            // Placed above the box, left-aligned with it, and clamped at the view's top edge.
            float top = Math.max(0f, rect.top - height - padding);
            RectF bg = new RectF(rect.left, top, rect.left + width, top + height);
            canvas.drawRoundRect(bg, padding, padding, labelBgPaint);
            canvas.drawText(labelText, bg.left + padding, bg.bottom - padding - labelPaint.descent() / 2, labelPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; the scale detector goes first.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Reports onCropFinished once when a gesture that moved or zoomed the picture ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && userChanged
                && cropFinishListener != null) {
            cropFinishListener.onCropFinished();
            userChanged = false;
        }
        return handled || super.onTouchEvent(event);
    }
}
