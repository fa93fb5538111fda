/*
 * Draws a rounded-rectangle camera framing guide over a full-screen layout, with a centered focus
 * icon and a bold caption in a fixed-height child frame. The guide rectangle is recomputed from
 * the measured size and the top inset after each layout pass and whenever the observed bottom-menu
 * state changes. A non-zero state switches to a tall, narrow frame; otherwise the frame is wide
 * and short. setClipCallback binds one presenter at a time, and window attach and detach add and
 * remove the same LiveData observer.
 */
package com.alrivik.feature.study.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.ChatContext2;
import app.util.BarHeightUtils;

import com.alrivik.feature.study.home.tab.HomeCameraTopToolBar;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.main.tab.CropOverlay;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

import java.util.Map;

public class CameraStudyStyleEffect extends CameraFrameLayout implements CropOverlay {
    /**
     * Guide rectangle in this view's coordinates; updateRect fills it and onDraw strokes it, so it
     * stays empty until the first layout.
     */
    private RectF roundRect = new RectF();
    private final FrameLayout cropFrame;
    private Paint borderPaint;
    private int cornerRadius;
    private int strokeWidth;

    /**
     * True while the presenter's menu state is non-null and non-zero; it picks which geometry
     * updateRect uses.
     */
    private boolean expanded = false;

    /**
     * Top bar height plus status bar height; it is used as top padding and shifts the guide's
     * vertical center down by half this amount.
     */
    private int topInset = 0;

    private BottomMenuPresenter menuPresenter;
    /**
     * The observer ignores the emitted value and re-reads the presenter's current state, so
     * menuPresenter must be set before the observer is registered.
     */
    private final Observer<Integer> menuObserver = integer -> onMenuStateChanged(menuPresenter, integer);

    /**
     * Uses the last measured size, so a change that arrives before the first measure computes from
     * zero sizes until onLayout runs; postInvalidate lets the redraw be requested from any thread.
     */
    private void onMenuStateChanged(BottomMenuPresenter menuPresenter, Integer integer) {
        Integer value = menuPresenter.getMenuState().getValue();
        expanded = value != null && value != 0;
        updateRect();
        postInvalidate();
    }

    public CameraStudyStyleEffect(@NonNull Context context, String hintText) {
        super(context);
        // ViewGroups skip onDraw by default; without this call the guide border would never be
        // drawn.
        setWillNotDraw(false);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#99FFFFFF"));
        paint.setStrokeWidth(1f);
        topInset = HomeCameraTopToolBar.getTopBarHeight(context) + BarHeightUtils.getStatusBarHeight();
        // The top padding keeps gravity-centered children below the toolbar area, matching the
        // offset that updateRect applies.
        setPadding(0, topInset, 0, 0);
        cropFrame = new FrameLayout(context);
        int h = DimenUtil.dpToPxI(131f);
        // The child frame is 131 dp tall and as wide as its content; the icon sits in its center
        // and the caption along its bottom edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, h);
        layoutParams.gravity = Gravity.CENTER;
        addView(cropFrame, layoutParams);

        ImageView focusImage = new ImageView(context);
        focusImage.setImageDrawable(ResourceUtil.getDrawable("ic_camera_focus.png"));
        int width = DimenUtil.dpToPxI(24);
        int height = DimenUtil.dpToPxI(24);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(width, height);
        imageParams.gravity = Gravity.CENTER;
        cropFrame.addView(focusImage, imageParams);

        TextView textView = new TextView(getContext());
        textView.setText(hintText);
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(DimenUtil.dpToPxI(2f), 0f, 0f, ResourceUtil.getColorWithAlpha(Color.BLACK, 0.3f));
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.BOTTOM;
        cropFrame.addView(textView, textLayoutParams);

        showCornerBorder();
    }

    private void showCornerBorder() {
        cornerRadius = DimenUtil.dpToPxI(12f);
        strokeWidth = DimenUtil.dpToPxI(2f);
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#99ffffff"));
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setClipCallback(ChatContext2 chatContext) {
        // The presenter is given the inner frame, not this view.
        chatContext.getViewModel(BottomMenuPresenter.class).attachView(cropFrame);
        // Unregistering from any earlier presenter first means repeated calls leave the observer
        // only on the newest one.
        if (menuPresenter != null) {
            menuPresenter.getMenuState().removeObserver(menuObserver);
        }
        menuPresenter = chatContext.getViewModel(BottomMenuPresenter.class);
        menuPresenter.getMenuState().observeForever(menuObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach and reattach; before setClipCallback there is no presenter
        // to observe.
        if (menuPresenter != null) {
            menuPresenter.getMenuState().observeForever(menuObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // observeForever is not lifecycle-aware, so the observer is removed here to stop updates
        // while the view is off the window.
        if (menuPresenter != null) {
            menuPresenter.getMenuState().removeObserver(menuObserver);
        }
    }

    protected void updateRect() {
        if (expanded) {
            // Expanded: 40% of the width, and the full height minus the inset and 60 dp at top and
            // bottom. With a 2000 px height, a 200 px inset and 60 dp = 180 px, the height is 1440
            // and the top is (2000-1440+200)/2 = 380, which centers the rectangle in the 200..2000
            // band below the inset.
            final int width = (int) (getMeasuredWidth() * 0.4);
            final int height = getMeasuredHeight() - topInset - DimenUtil.dpToPxI(60f) * 2;
            roundRect.set((getMeasuredWidth() - width) / 2,
                    (getMeasuredHeight() - height + topInset) / 2,
                    (getMeasuredWidth() - width) / 2 + width,
                    (getMeasuredHeight() - height + topInset) / 2 + height);
        } else {
            // Collapsed: the full width minus 20 dp per side and a fixed 166 dp height, centered
            // the same way; at 1080 px wide with 20 dp = 60 px, the left edge is at 60.
            final int width = getMeasuredWidth() - DimenUtil.dpToPxI(20f) * 2;
            final int height = DimenUtil.dpToPxI(166f);
            roundRect.set((getMeasuredWidth() - width) / 2,
                    (getMeasuredHeight() - height + topInset) / 2,
                    (getMeasuredWidth() - width) / 2 + width,
                    (getMeasuredHeight() - height + topInset) / 2 + height);
        }
    }

    @Nullable
    @Override
    public RectF getClipRect() {
        return null;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> margins) {
        super.applyBarMargins(margins);
        // Both lookups unbox the map value, so the map must contain TOP_BAR_MARGIN or an exception
        // is thrown.
        int safeTopMargin = margins.get("TOP_BAR_MARGIN");
        int topMargin = BarHeightUtils.getStatusBarHeight();
        topInset = margins.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight();
        // Changing the padding requests a new layout, and onLayout then recomputes the guide with
        // the new inset.
        setPadding(0, topInset, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the background and before the children, so the icon and caption appear above
        // the border; the stroke style outlines the shape without filling it.
        canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, borderPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measured sizes are final here, so the rectangle is refreshed on every layout pass.
        updateRect();
    }
}
