/*
 * Draws a translucent mask over the camera preview with a clear rounded square in the middle,
 * marks the square's corners with one corner bitmap turned four ways, and sweeps a thin light bar
 * up and down inside it. onLayout computes the square into scanRect and from it rebuilds clipPath,
 * the four corner matrices and the positions of the light bar, the tutorial button below the
 * square and the hint centered in it. onDraw and onAnimationUpdate only read those results. The
 * sweep runs from the ON_RESUME to the ON_PAUSE lifecycle event, and the hint is removed two
 * seconds after construction.
 */
package com.alrivik.feature.study.main.effect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Arrays;
import java.util.Map;

import util.DimenUtil;

import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.CameraSubTabVModel;

import stats.CameraStatsReporter;

import app.bus.MessageBus;

import study.assistant.StudyAssistantHelpDialog;

/**
 * 相机扫描框的扫描效果和指导view
 */
public class AssistantScanEffect extends AbsFrameTabEffect implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Eight values, an x and y radius for each of the four corners, all 6dp, giving the outline of
     * the clear square.
     */
    private float[] cornerRadii;
    private int maskColor;
    /**
     * Outline of the clear square; onDraw clips it out of the mask.
     */
    private Path clipPath;
    /**
     * Each matrix places cornerBitmap at one corner; only the top-left one draws the bitmap
     * unrotated.
     */
    private Matrix matrixTopLeft;
    private Matrix matrixBottomLeft;
    private Matrix matrixBottomRight;
    private Matrix matrixTopRight;
    private Bitmap cornerBitmap;
    private View lightBar;
    private ValueAnimator scanAnimator;
    private int lightBarHeight;
    /**
     * The clear square in view coordinates; it stays empty until the first layout.
     */
    private RectF scanRect;
    private TextView tutorialButton;
    private TextView helpView;
    private TextView hintText;
    /**
     * How far, 2dp, the corner marks sit outside the square's edges.
     */
    private int cornerOffset;

    public AssistantScanEffect(@NonNull Context context, ChatContext2 chatContext) {
        super(context, chatContext);
        // ViewGroups skip onDraw unless this is turned off, and the mask and corners are painted
        // there.
        setWillNotDraw(false);
        // Hides the settingView inherited from the parent effect.
        settingView.setVisibility(GONE);
        cornerRadii = new float[8];
        Arrays.fill(cornerRadii, DimenUtil.dp(6));
        maskColor = Color.parseColor("#66000000");

        clipPath = new Path();
        cornerBitmap = ResourceUtil.getScaledBitmap("study_camera_scan_left_top_conner.png",
                DimenUtil.dp(16), DimenUtil.dp(16), null, false, true);

        lightBar = new View(context);
        lightBar.setBackgroundDrawable(ResourceUtil.getDrawable("study_scan_light_bar.png"));

        // Goes from 0 to 1 and back once each second, with no end; onAnimationUpdate turns the
        // value into the bar's vertical offset.
        scanAnimator = ValueAnimator.ofFloat(0, 1f);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setDuration(1000);
        scanAnimator.addUpdateListener(this);
        lightBarHeight = DimenUtil.dp(4);
        scanRect = new RectF();
        matrixTopLeft = new Matrix();
        matrixBottomLeft = new Matrix();
        matrixBottomRight = new Matrix();
        matrixTopRight = new Matrix();
        // Added without layout params of its own; onLayout sets its bounds directly.
        addView(lightBar);

        tutorialButton = new TextView(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0x7f000000);
        gradientDrawable.setCornerRadius(DimenUtil.dp(8));
        tutorialButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tutorialButton.setTextColor(Color.WHITE);
        tutorialButton.setPadding(DimenUtil.dp(10), 0, DimenUtil.dp(10), 0);
        tutorialButton.setBackground(gradientDrawable);
        tutorialButton.setGravity(Gravity.CENTER);
        tutorialButton.setText(ResourceUtil.getString(R.string.AssistantScanEffect_19cc95c2));
        Drawable drawable = ResourceUtil.getDrawable("home_camera_right_indicator.png");
        drawable.setBounds(0, 0, DimenUtil.dp(12), DimenUtil.dp(12));
        tutorialButton.setCompoundDrawables(null, null, drawable, null);
        // Fixed 30dp height and horizontal centering; its vertical position is replaced in
        // onLayout to sit 16dp below the square.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dp(30));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        tutorialButton.setLayoutParams(params);
        // Reports the tap with the current sub-tab and camera config, then sends LOAD_URL on the
        // message bus to open a fixed page in a web window.
        tutorialButton.setOnClickListener(view -> {
            CameraStatsReporter.reportTutorialClick(chatContext.getViewModel(CameraSubTabVModel.class).getTabLiveData().getValue(), chatContext.getCameraConfig());
            WebWindowParams tplParams = new WebWindowParams();
            tplParams.url = "https://course.studyapp.example/page/education_material_home?uc_param_str=frkpprveutlo&uc_biz_str=qk_enable_gesture%3Afalse%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AKEEP_SCREEN_ON%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cnull&searchPage=1";
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, tplParams);
        });
        addView(tutorialButton);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setColor(0x7f000000);
        gradientDrawable2.setCornerRadius(DimenUtil.dp(8));
        helpView = new TextView(context);
        helpView.setBackground(gradientDrawable2);
        helpView.setGravity(Gravity.CENTER);
        helpView.setText(ResourceUtil.getString(R.string.AssistantScanEffect_1c458d8f));
        helpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        helpView.setTextColor(Color.WHITE);

        Drawable helpDrawable = ResourceUtil.getDrawable("home_camera_help.png");
        helpDrawable.setBounds(0, 0, DimenUtil.dp(13), DimenUtil.dp(13));
        helpView.setCompoundDrawables(helpDrawable, null, null, null);
        helpView.setCompoundDrawablePadding(DimenUtil.dp(2));
        helpView.setPadding(DimenUtil.dp(10), 0, DimenUtil.dp(10), 0);
        FrameLayout.LayoutParams helpParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dp(30));
        helpParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Starting margin only; applyBarMargins replaces it once bar margins are known.
        helpParams.topMargin = BarHeightUtils.getStatusBarHeight() + DimenUtil.dp(50);
        helpView.setLayoutParams(helpParams);
        addView(helpView);
        helpView.setOnClickListener(view -> {
            CameraStatsReporter.reportHelpClick(chatContext.getViewModel(CameraSubTabVModel.class).getTabLiveData().getValue(), chatContext.getCameraConfig());
            new StudyAssistantHelpDialog(getContext()).show();
        });

        hintText = new TextView(context);
        hintText.setText(ResourceUtil.getString(R.string.AssistantScanEffect_8b29a127));
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        hintText.setTextColor(Color.WHITE);
        hintText.setShadowLayer(DimenUtil.dp(2), 0, 0, ResourceUtil.getColorWithAlpha(
                        Color.BLACK,
                        0.3f)
        );
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DimenUtil.dp(30));
        hintParams.gravity = Gravity.CENTER_HORIZONTAL;
        hintText.setLayoutParams(hintParams);
        addView(hintText);
        // The hint stays for two seconds after construction and is then taken out of the layout.
        postDelayed(() -> {
            removeView(hintText);
        }, 2000);

        cornerOffset = DimenUtil.dp(2);
        raiseSettingView();
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        super.applyBarMargins(barMargins);

        // The value is unboxed, so the map must hold TOP_BAR_MARGIN or this throws
        // NullPointerException.
        int margin = barMargins.get("TOP_BAR_MARGIN");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) helpView.getLayoutParams();
        layoutParams.topMargin = margin + BarHeightUtils.getStatusBarHeight()
                + DimenUtil.dp(12);
        helpView.setLayoutParams(layoutParams);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActive() {
        // onInactive removes every update listener on pause, so this puts the listener back before
        // restarting the sweep.
        scanAnimator.addUpdateListener(this);
        scanAnimator.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onInactive() {
        // Cancel leaves the bar where it is, and with no listeners left no further translation is
        // applied.
        scanAnimator.cancel();
        scanAnimator.removeAllUpdateListeners();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Before the first layout the square has no height, so the bar has nowhere to move.
        if (scanRect.height() == 0) {
            return;
        }
        float fraction = (float) valueAnimator.getAnimatedValue();
        // The bar moves from the square's top to its bottom minus its own height; a 240px square
        // with an 8px bar gives offsets from 0 to 232px.
        lightBar.setTranslationY((scanRect.height() - lightBarHeight) * fraction);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // onLayout rebuilds clipPath, and clearing it here also drops the rectangle from the old
        // size before the next layout adds the new one.
        if (clipPath != null) {
            clipPath.reset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = getMeasuredHeight();
        // Side is two thirds of the smallest of width, height and 360dp, truncated; a 1080x1920
        // view where 360dp is 1080px gives 720, so the square starts at (180, 600).
        int size = 2 * Math.min(Math.min(getMeasuredWidth(), height), ResourceUtil.dpToPx(360)) / 3;
        int startX = (getMeasuredWidth() - size) / 2;
        int startY = (height - size) / 2;
        scanRect.set(startX, startY, startX + size, startY + size);
        // Reset first, or each layout would add another rounded rectangle to the path.
        clipPath.reset();
        clipPath.addRoundRect(scanRect, cornerRadii, Path.Direction.CW);
        // Reset so the rotate and translate below apply once, not on top of the previous layout's
        // transform.
        matrixTopLeft.reset();
        matrixTopRight.reset();
        matrixBottomLeft.reset();
        matrixBottomRight.reset();
        matrixTopLeft.postTranslate(scanRect.left - cornerOffset, scanRect.top - cornerOffset);
        // Rotating by 90, -90 or 180 degrees about the origin moves the bitmap into negative
        // coordinates, so each translate lands that corner of the bitmap 2dp outside the matching
        // corner of the square.
        matrixTopRight.postRotate(90);
        matrixTopRight.postTranslate(scanRect.right + cornerOffset, scanRect.top - cornerOffset);
        matrixBottomLeft.postRotate(-90);
        matrixBottomLeft.postTranslate(scanRect.left - cornerOffset, scanRect.bottom + cornerOffset);
        matrixBottomRight.postRotate(180);
        matrixBottomRight.postTranslate(scanRect.right + cornerOffset, scanRect.bottom + cornerOffset);
        if (scanRect != null) {
            // The bar spans the square's width minus 8dp on each side and is laid out at the top;
            // the sweep moves it only by translation.
            lightBar.layout((int) (scanRect.left + ResourceUtil.dpToPx(8)), (int) scanRect.top,
                    (int) (scanRect.right - ResourceUtil.dpToPx(8)), (int) (scanRect.top + lightBarHeight));
            int buttonTop = (int) (scanRect.bottom) + DimenUtil.dp(16);
            // Keeps the horizontal bounds from the FrameLayout pass and replaces only the vertical
            // ones.
            tutorialButton.layout(tutorialButton.getLeft(), buttonTop,
                    tutorialButton.getRight(), buttonTop + DimenUtil.dp(30));
            // Centers the hint vertically in the square, using the height it got in the normal
            // layout pass.
            int hintTop = (int) (scanRect.top + size / 2) - (hintText.getBottom() - hintText.getTop()) / 2;
            hintText.layout(hintText.getLeft(), hintTop, hintText.getRight(), hintTop + (hintText.getBottom() - hintText.getTop()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // DIFFERENCE removes the rounded square from the clip, so the mask fills everything else;
        // restore lifts the clip before the corners are drawn over the square's edges.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restore();
        canvas.drawBitmap(cornerBitmap, matrixTopLeft, null);
        canvas.drawBitmap(cornerBitmap, matrixTopRight, null);
        canvas.drawBitmap(cornerBitmap, matrixBottomLeft, null);
        canvas.drawBitmap(cornerBitmap, matrixBottomRight, null);
    }

    /**
     * Adds to the current top margin, so calls accumulate; a later applyBarMargins sets a fresh
     * value and drops the total.
     */
    public void offsetHelpView(int offset) {
        if (helpView != null && helpView.getLayoutParams() != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) helpView.getLayoutParams();
            lp.topMargin += offset;
            helpView.setLayoutParams(lp);
        }
    }
}
