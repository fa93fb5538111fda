/*
 * An overlay with two floating buttons over the current page image: delete at top-left posts to
 * the delete-page event, and compare at top-right posts compare-start on press and compare-end on
 * release or cancel. It stays invisible until setHighlightRect receives a non-null rect; the
 * buttons are then moved by translation to the corners of that rect, enlarged if needed so both
 * buttons fit. Placement needs measured sizes, so it runs both when the rect is set and after
 * every measure. Margins come from getters that refill their arrays on each call.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

public class ImagePreviewToolContianer extends FrameLayout {
    private final View compareButton;
    private final View deleteButton;
    /**
     * Last rect passed to setHighlightRect; while null, layoutButtons does nothing.
     */
    private RectF imageRect;
    /**
     * Margin arrays are read as left, top, right, bottom at indexes 0 to 3.
     */
    private int[] deleteButtonMargin;
    private int[] compareButtonMargin;
    private int[] switchButtonMargin;

    public ImagePreviewToolContianer(Context context, CyleRioViewModel viewModel) {
        super(context);
        deleteButton = createIconButton(context, "edit_window_delete_page_icon.png", null);
        deleteButton.setOnClickListener(v -> viewModel.getDeletePageEvent().postValue(null));
        final LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        addView(deleteButton, lp);
        deleteButton.setVisibility(VISIBLE);
        compareButton = createIconButton(context, "edit_window_origin_compare_icon.png", null);
        // Returning true on ACTION_DOWN keeps the gesture coming to this button; both UP and
        // CANCEL end the comparison and then run performClick.
        compareButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                viewModel.getCompareStartEvent().postValue(null);
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                viewModel.getCompareEndEvent().postValue(null);
                return compareButton.performClick();
            }
            return true;
        });
        final LayoutParams lp2 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(compareButton, lp2);
        // Hidden until setHighlightRect gives a rect.
        setVisibility(INVISIBLE);
    }

    private View createIconButton(Context context, String iconName, String text) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(ResourceUtil.getDensityDrawable(iconName, 480));
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(16),
                DimenUtil.dpToPx(16));
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(icon, iconLp);
        // Both constructor calls pass null, so each button is icon-only: a 16dp icon plus 4dp
        // padding all round.
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvLp.leftMargin = DimenUtil.dpToPx(2);
            tvLp.rightMargin = DimenUtil.dpToPx(4);
            tvLp.gravity = Gravity.CENTER_VERTICAL;
            textView.setText(text);
            textView.setSingleLine();
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.WHITE);
            linearLayout.addView(textView, tvLp);
        }
        linearLayout.setPadding(
                DimenUtil.dpToPx(4),
                DimenUtil.dpToPx(4),
                DimenUtil.dpToPx(4),
                DimenUtil.dpToPx(4));
        int radius = DimenUtil.dpToPx(6);
        linearLayout.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0x40000000));
        return linearLayout;
    }

    /**
     * Passing null hides the overlay and keeps it null, so later measures skip placement.
     */
    public void setHighlightRect(RectF imageRect) {
        this.imageRect = imageRect;
        if (this.imageRect == null) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            layoutButtons(this.imageRect);
        }
    }

    private void layoutButtons(RectF imageRect) {
        // Before the first measure, sizes are zero and placement is skipped; onMeasure repeats it
        // once sizes exist.
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0 || imageRect == null) return;
        // The box must fit both buttons side by side with margins; at density 1 each button is
        // 24px wide, giving 10+24+10+14+24+14 = 96, and a height of 10+24+10 = 44.
        int bWidth = getDeleteButtonMargin()[0] + deleteButton.getMeasuredWidth() + getDeleteButtonMargin()[2] + getCompareButtonMargin()[0] + compareButton.getMeasuredWidth() + getCompareButtonMargin()[2];
        int bHeight = getDeleteButtonMargin()[1] + deleteButton.getMeasuredHeight() + getDeleteButtonMargin()[3];
        // The box only grows, and around the same centre: a 60x200 image rect centred at (100,300)
        // becomes 96x200, spanning 52 to 148 across and 200 to 400 down.
        float maxWidth = Math.max(bWidth, imageRect.width());
        bHeight = (int) Math.max(bHeight, imageRect.height());
        imageRect = new RectF(
                imageRect.centerX() - maxWidth / 2f,
                imageRect.centerY() - bHeight / 2f,
                imageRect.centerX() + maxWidth / 2f,
                imageRect.centerY() + bHeight / 2f
        );
        // Translation is relative to the gravity-given layout position, so getLeft and getTop are
        // subtracted to reach the box's absolute corner.
        deleteButton.setTranslationX(imageRect.left - deleteButton.getLeft() + getDeleteButtonMargin()[0]);
        deleteButton.setTranslationY(imageRect.top - deleteButton.getTop() + getDeleteButtonMargin()[1]);
        // The compare button's right edge is placed its right margin inside the box's right edge.
        compareButton.setTranslationX(imageRect.right - compareButton.getMeasuredWidth() - compareButton.getLeft() - getCompareButtonMargin()[2]);
        compareButton.setTranslationY(imageRect.top - compareButton.getTop() + getCompareButtonMargin()[1]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-placing after each measure follows changes in the view or button sizes.
        layoutButtons(imageRect);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    /** A new image is loading: the overlay hides until the image's rect is set again. */
    public void resetState() {
        setHighlightRect(null);
    }

    /** Places the buttons again for the current image rect. */
    public void refresh() {
        layoutButtons(imageRect);
    }

    public void show() {
    }

    public void enableShowCompareButton() {
        // Posting queues the change on the view's UI thread message queue, so it is applied there
        // after any tasks already queued.
        post(() -> compareButton.setVisibility(VISIBLE));
    }

    public void disableShowCompareButton() {
        post(() -> compareButton.setVisibility(INVISIBLE));
    }

    /**
     * Only the bottom entry is set, to 7dp; the others stay 0 from the new array.
     */
    public int[] getSwitchButtonMargin() {
        if (switchButtonMargin == null) {
            switchButtonMargin = new int[4];
        }
        switchButtonMargin[3] = DimenUtil.dpToPx(7);
        return switchButtonMargin;
    }

    /**
     * All four sides are refilled with 10dp on every call.
     */
    public int[] getDeleteButtonMargin() {
        if (deleteButtonMargin == null) {
            deleteButtonMargin = new int[4];
        }
        deleteButtonMargin[0] = DimenUtil.dpToPx(10);
        deleteButtonMargin[1] = DimenUtil.dpToPx(10);
        deleteButtonMargin[2] = DimenUtil.dpToPx(10);
        deleteButtonMargin[3] = DimenUtil.dpToPx(10);
        return deleteButtonMargin;
    }

    public int[] getCompareButtonMargin() {
        if (compareButtonMargin == null) {
            compareButtonMargin = new int[4];
        }
        compareButtonMargin[0] = DimenUtil.dpToPx(14);
        compareButtonMargin[1] = DimenUtil.dpToPx(14);
        compareButtonMargin[2] = DimenUtil.dpToPx(14);
        compareButtonMargin[3] = DimenUtil.dpToPx(14);
        return compareButtonMargin;
    }

    public void release() {

    }

    /**
     * Returns this container itself.
     */
    public View getView() {
        return this;
    }

    public View getDeleteButton() {
        return deleteButton;
    }
}
