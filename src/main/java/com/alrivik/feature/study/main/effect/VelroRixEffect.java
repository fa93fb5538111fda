/*
 * Draws a scan frame for the camera tab: a centered rounded square two thirds of the view's width,
 * with everything outside it dimmed, a bitmap corner bracket at each corner and a light bar
 * sweeping up and down inside it. Around the square it places a hint below, a help button near the
 * top that opens VelroRixHelpDialog, a caption shown for two seconds at the square's center and a
 * code card image just inside the square's bottom edge. onLayout computes the square and every
 * position from it, and onDraw and the animator read those results, so nothing sits in its final
 * place before the first layout. startEffect and stopEffect start and cancel the sweep.
 */
package com.alrivik.feature.study.main.effect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import util.DimenUtil;

import app.camera.viewmodel.ChatContext2;

import velrorix.VelroRixHelpDialog;

/**
 * 拖拽扫描效果实现。
 */
public class VelroRixEffect extends AbsFrameTabEffect implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Eight values, an x and a y radius of 6 dp for each of the four corners, as Path.addRoundRect
     * expects.
     */
    private float[] cornerRadii;
    private int maskColor;
    private Path clipPath;
    /**
     * A single top-left bracket image, 16 dp square, reused for all four corners through the
     * matrices below.
     */
    private Bitmap cornerBitmap;
    private ImageView qrCodeView;
    private TextView centerLabel;
    private TextView helpButton;
    private TextView hintView;
    private View lightBar;
    /**
     * Runs from 0 to 1 over 1000 ms, then back again, forever; each frame moves the light bar.
     */
    private ValueAnimator scanAnimator;
    private int lightBarHeight;
    /**
     * The scan square in view coordinates, empty until onLayout fills it.
     */
    private RectF scanRect;
    private Matrix topLeftMatrix;
    private Matrix bottomLeftMatrix;
    private Matrix bottomRightMatrix;
    private Matrix topRightMatrix;
    /**
     * How far each corner bracket sits outside the square's edge: 2 dp.
     */
    private int cornerOffset;

    public VelroRixEffect(@NonNull Context context, ChatContext2 chatContext) {
        super(context, chatContext);
        // Turns off the inherited settingView for this effect.
        settingView.setEnabled(false);
        setWillNotDraw(false);
        cornerRadii = new float[]{
                DimenUtil.dpToPx(6f),
                DimenUtil.dpToPx(6f),
                DimenUtil.dpToPx(6f),
                DimenUtil.dpToPx(6f),
                DimenUtil.dpToPx(6f),
                DimenUtil.dpToPx(6f),
                DimenUtil.dpToPx(6f),
                DimenUtil.dpToPx(6f),
        };
        maskColor = 0x66000000;
        clipPath = new Path();
        cornerBitmap = ResourceUtil.getBitmap(
                "study_camera_scan_left_top_conner.png",
                DimenUtil.dpToPx(16),
                DimenUtil.dpToPx(16),
                null,
                false,
                true
        );
        lightBar = new View(context);
        lightBar.setBackgroundDrawable(ResourceUtil.getDrawable(
                "study_scan_light_bar.png"));
        scanAnimator = ValueAnimator.ofFloat(0f, 1f);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setDuration(1000);
        scanAnimator.addUpdateListener(this);
        lightBarHeight = DimenUtil.dpToPx(4);
        scanRect = new RectF();
        topLeftMatrix = new Matrix();
        bottomLeftMatrix = new Matrix();
        bottomRightMatrix = new Matrix();
        topRightMatrix = new Matrix();
        addView(lightBar);

        hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14));
        hintView.setTextColor(Color.WHITE);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTypeface(Typeface.DEFAULT_BOLD);
        hintView.setText(ResourceUtil.getString(R.string.VelroRixEffect_27554a37));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = DimenUtil.dpToPx(16);
        hintView.setLayoutParams(lp);
        addView(hintView);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0x7f000000);
        drawable.setCornerRadius(DimenUtil.dpToPx(8));

        helpButton = new TextView(context);
        helpButton.setBackground(drawable);
        helpButton.setGravity(Gravity.CENTER);
        helpButton.setText(ResourceUtil.getString(R.string.VelroRixEffect_90e7c1b9));
        helpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12));
        helpButton.setTypeface(Typeface.DEFAULT_BOLD);
        helpButton.setTextColor(Color.WHITE);
        Drawable iconDrawable = ResourceUtil.getDrawable("home_camera_help.png");
        iconDrawable.setBounds(0, 0, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        helpButton.setCompoundDrawables(iconDrawable, null, null, null);
        helpButton.setCompoundDrawablePadding(DimenUtil.dpToPx(2));
        helpButton.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
        FrameLayout.LayoutParams buttonLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        buttonLayout.gravity = Gravity.CENTER_HORIZONTAL;
        buttonLayout.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(50);
        helpButton.setLayoutParams(buttonLayout);
        helpButton.setOnClickListener(v -> {
            new VelroRixHelpDialog(getContext()).show();
        });
        addView(helpButton);

        centerLabel = new TextView(context);
        centerLabel.setText(ResourceUtil.getString(R.string.VelroRixEffect_8a35f825));
        centerLabel.setGravity(Gravity.CENTER);
        centerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20));
        centerLabel.setTypeface(Typeface.DEFAULT_BOLD);
        centerLabel.setTextColor(Color.WHITE);
        centerLabel.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, ResourceUtil.getColorWithAlpha(0xff000000, 0.3f));
        FrameLayout.LayoutParams labelLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        labelLayout.gravity = Gravity.CENTER_HORIZONTAL;
        centerLabel.setLayoutParams(labelLayout);
        addView(centerLabel);
        // The caption is shown only for the first two seconds.
        postDelayed(() -> {
            removeView(centerLabel);
        }, 2000);

        cornerOffset = DimenUtil.dpToPx(2);
        qrCodeView = new ImageView(context);
        qrCodeView.setBackgroundDrawable(ResourceUtil.getDrawable(
                "home_drug_qd_code.png"));
        // The card is declared 192 x 54 dp here, but onLayout resizes it to fit the square's
        // width.
        FrameLayout.LayoutParams qrCodeLayout = new FrameLayout.LayoutParams(DimenUtil.dpToPx(192), DimenUtil.dpToPx(54));
        qrCodeLayout.gravity = Gravity.CENTER_HORIZONTAL;
        addView(qrCodeView, qrCodeLayout);
    }

    @Override
    public void stopEffect() {
        // Removing the listeners here is why startEffect adds this listener again before starting.
        scanAnimator.cancel();
        scanAnimator.removeAllUpdateListeners();
    }

    @Override
    public void startEffect() {
        scanAnimator.addUpdateListener(this);
        scanAnimator.start();
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barsMargins) {
        super.applyBarMargins(barsMargins);
        FrameLayout.LayoutParams buttonLayout = (FrameLayout.LayoutParams) helpButton.getLayoutParams();
        // Replaces the constructor's margin of status bar plus 50 dp with one below the top bar:
        // top bar margin plus status bar plus 14 dp. Needs a "TOP_BAR_MARGIN" entry in the map.
        buttonLayout.topMargin = barsMargins.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(14);
        helpButton.setLayoutParams(buttonLayout);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Skips frames until onLayout has set a square.
        if (scanRect.height() == 0) {
            return;
        }
        // The bar's top travels from the square's top down to its bottom minus the bar height.
        // With a 720 px square and a 12 px bar, the value 0.5 moves it 354 px.
        float transY = (scanRect.height() - lightBarHeight) * (float) animation.getAnimatedValue();
        lightBar.setTranslationY(transY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // DIFFERENCE keeps only what lies outside the rounded square, so the mask dims the
        // surroundings and leaves the scan area clear; restore lifts the clip before the corners
        // are drawn over the edges.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();
        canvas.drawBitmap(cornerBitmap, topLeftMatrix, null);
        canvas.drawBitmap(cornerBitmap, topRightMatrix, null);
        canvas.drawBitmap(cornerBitmap, bottomLeftMatrix, null);
        canvas.drawBitmap(cornerBitmap, bottomRightMatrix, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: a 1080 x 1920 view gives a 720 px square at left 180, top 600.
        int borderWidth = getMeasuredWidth() * 2 / 3;

        int left = (getMeasuredWidth() - borderWidth) / 2;
        int top = (getMeasuredHeight() - borderWidth) / 2;
        scanRect.set(left, top, left + borderWidth, top + borderWidth);
        clipPath.reset();
        clipPath.addRoundRect(scanRect, cornerRadii, Path.Direction.CW);
        topLeftMatrix.reset();
        topRightMatrix.reset();
        bottomLeftMatrix.reset();
        bottomRightMatrix.reset();
        // Each matrix rotates the top-left bracket about its own origin and then moves it.
        // Rotating by 90 sends the 16 dp image to the left of the origin, so translating to right
        // + offset puts its right edge 2 dp outside the square. Rotating by -90 puts it above the
        // origin for the bottom left, and 180 puts it up and to the left for the bottom right.
        topLeftMatrix.postTranslate(scanRect.left - cornerOffset, scanRect.top - cornerOffset);
        topRightMatrix.postRotate(90);
        topRightMatrix.postTranslate(scanRect.right + cornerOffset, scanRect.top - cornerOffset);
        bottomLeftMatrix.postRotate(-90);
        bottomLeftMatrix.postTranslate(scanRect.left - cornerOffset, scanRect.bottom + cornerOffset);
        bottomRightMatrix.postRotate(180);
        bottomRightMatrix.postTranslate(scanRect.right + cornerOffset, scanRect.bottom + cornerOffset);

        if (scanRect != null) {
            // The bar is inset 8 dp on each side and laid out at the square's top; the animator
            // moves it only through its translation.
            lightBar.layout((int) (scanRect.left + ResourceUtil.convertDipToPixels(8)), (int) scanRect.top, (int) (scanRect.right - ResourceUtil.convertDipToPixels(8)), (int) (scanRect.top + lightBarHeight));
            // The hint sits 16 dp below the square and is 30 dp tall, keeping the left and right
            // the frame layout gave it.
            int hintTop = (int) scanRect.bottom + DimenUtil.dpToPx(16);
            hintView.layout(hintView.getLeft(), hintTop, hintView.getRight(), hintTop + DimenUtil.dpToPx(30));

            // The card fills the square minus a 14 dp inset on each side and keeps a 192:54 aspect
            // ratio, with its bottom 14 dp above the square's bottom. Example: a 720 px square and
            // a 42 px inset give width 636 and height 636 * 54 / 192 = 178.
            int widthQrCodeCard = (int) (scanRect.width() - ResourceUtil.convertDipToPixels(14) * 2);
            int heightQrCode = (int) (widthQrCodeCard * 54f / 192f);
            int qrCodeCardBottom = (int) scanRect.bottom - DimenUtil.dpToPx(14);
            int qrCodeCardTop = qrCodeCardBottom - heightQrCode;
            qrCodeView.layout((int) (scanRect.left + ResourceUtil.convertDipToPixels(14)), qrCodeCardTop, (int) (scanRect.right - ResourceUtil.convertDipToPixels(14)), qrCodeCardTop + heightQrCode);

            int paddingHorizontal = borderWidth / 2;
            // Centers the caption vertically on the square's center, keeping its measured height.
            int centerTop = (int) (scanRect.top + paddingHorizontal - (centerLabel.getBottom() - centerLabel.getTop()) / 2);
            centerLabel.layout(centerLabel.getLeft(), centerTop, centerLabel.getRight(), centerTop + (centerLabel.getBottom() - centerLabel.getTop()));
        }
    }
}
