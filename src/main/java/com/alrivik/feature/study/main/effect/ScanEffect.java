/*
 * Code-scanning overlay that sweeps a light bar down the camera view and lays out text around a
 * centred square whose side is two thirds of the view width. A title and message go under the
 * square and a tip column in its middle; the tip is removed after two seconds. The title and
 * message stay hidden unless the camera_qrcode_title_msg CMS config has an entry matching the
 * window's entry key, which also supplies their text. A ValueAnimator started on resume and
 * cancelled on pause moves the 60dp bar from topBound, set by applyBarMargins, to 100dp above the
 * bottom, fading it in and out at each end of the cycle.
 */
package com.alrivik.feature.study.main.effect;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.main.qrcode.QRCodeTitleModel;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import util.DimenUtil;

import cmsconfig.ConfigRegistry;

import cameraparams.ConfigKeys;

import app.camera.viewmodel.ChatContext2;

@SuppressLint("ViewConstructor")
public class ScanEffect extends AbsFrameTabEffect implements ValueAnimator.AnimatorUpdateListener {
    private View scanLightBar;
    private ValueAnimator scanAnimator;
    /**
     * Square scan area recomputed in every onLayout; only its top and bottom are used, to place
     * the text views and the tip.
     */
    private RectF scanRect;
    /**
     * Status bar height plus top bar margin, where the sweep starts; zero until applyBarMargins
     * runs, so the bar then starts at the very top.
     */
    private int topBound;
    /**
     * Height of the light bar; its width is the full view width, set in onLayout.
     */
    private int scanBarHeight;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout tipLayout;

    public ScanEffect(@NonNull Context context, ChatContext2 chatContext) {
        super(context, chatContext);
        settingView.setEnabled(false);
        // Clears FrameLayout's skip-draw flag so this view's onDraw runs.
        setWillNotDraw(false);
        int tipHeight = DimenUtil.dpToPx(6);
        scanLightBar = new View(context);
        scanLightBar.setVisibility(GONE);
        scanLightBar.setBackgroundDrawable(ResourceUtil.getDrawable("study_scan_light_bar_blue.png"));
        scanBarHeight = DimenUtil.dpToPx(60);

        scanRect = new RectF();
        addView(scanLightBar);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(ResourceUtil.getString(R.string.ScanEffect_32f8946a));
        titleView.setLineSpacing(DimenUtil.dpToPx(10), 1.0f);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(Color.WHITE);
        // Single line with an end ellipsis, so a long CMS title is cut short instead of growing
        // past the 50dp slot that onLayout gives it.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleLayoutParams.setMarginStart(DimenUtil.dpToPx(20));
        titleLayoutParams.setMarginEnd(DimenUtil.dpToPx(20));
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setVisibility(GONE);
        addView(titleView);

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(ResourceUtil.getString(R.string.ScanEffect_c7c6464b));
        messageView.setLineSpacing(DimenUtil.dpToPx(10), 1.0f);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The message is white at 60% alpha, set apart from the fully white title.
        messageView.setTextColor(ColorUtils2.alphaColor(0.6f, Color.WHITE));
        messageView.setSingleLine();
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams messageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        messageLayoutParams.setMarginStart(DimenUtil.dpToPx(20));
        messageLayoutParams.setMarginEnd(DimenUtil.dpToPx(20));
        messageView.setLayoutParams(messageLayoutParams);
        messageView.setVisibility(GONE);
        addView(messageView);

        tipLayout = new LinearLayout(context);
        tipLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams tipLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the horizontal position comes from gravity; onLayout sets the vertical position
        // around the square's middle.
        tipLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipLayout.setGravity(Gravity.CENTER_VERTICAL);
        tipLayout.setLayoutParams(tipLayoutParams);

        //scan tip img
        ImageView tipImage = new ImageView(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(72), DimenUtil.dpToPx(72));
        tipImage.setLayoutParams(imageParams);
        int imgPadding = DimenUtil.dpToPx(4);
        tipImage.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
        tipImage.setImageDrawable(ResourceUtil.getDrawable("home_camera_scan_tip.png"));
        // Starts gone, so the tip column holds only the text below and its height is the text's
        // height.
        tipImage.setVisibility(GONE);
        tipLayout.addView(tipImage);

        //scan tips
        TextView tipsView = new TextView(context);
        tipsView.setText(ResourceUtil.getString(R.string.ScanEffect_32f8946a));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        tipsView.setTypeface(Typeface.DEFAULT_BOLD);
        tipsView.setTextColor(Color.WHITE);
        tipsView.setGravity(Gravity.CENTER);
        int shadowColor = ResourceUtil.getColorWithAlpha(0xFF000000, 0.3f);
        tipsView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, shadowColor);
        tipLayout.addView(tipsView);

        addView(tipLayout);

        // The tip column is removed, not hidden, two seconds after construction.
        postDelayed(() -> removeView(tipLayout), 2000L);

        // Entry key from the window config, "default" when absent; it is compared with each
        // TitleData entry below.
        String entry = chatContext.getWindowConfig().getConfigValue(ConfigKeys.ENTRY_KEY, "default");
        ConfigRegistry<QRCodeTitleModel> titleRegistry = new ConfigRegistry<QRCodeTitleModel>("camera_qrcode_title_msg", QRCodeTitleModel.class);
        CMSData<QRCodeTitleModel> data = titleRegistry.getCMSData();
        // Only the first biz data item is read; the first TitleData whose entry equals the key
        // wins, and TextUtils.equals also treats two nulls as equal.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            QRCodeTitleModel titleModel = data.getBizDataList().get(0);
            for (QRCodeTitleModel.TitleData titleData : titleModel.getKeyMap()) {
                if (TextUtils.equals(titleData.getEntry(), entry)) {
                    titleView.setText(titleData.getTitle());
                    messageView.setText(titleData.getMessage());
                    // Title and message become visible only on a match; with no CMS data or no
                    // match they stay gone.
                    titleView.setVisibility(VISIBLE);
                    messageView.setVisibility(VISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> margins) {
        super.applyBarMargins(margins);
        // onAnimationUpdate reads this on every frame, so a new margin takes effect on the next
        // frame of the sweep.
        topBound = BarHeightUtils.getStatusBarHeight() + margins.get("TOP_BAR_MARGIN");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActive() {

        if (scanAnimator == null) {
            // The animator is built once and reused on each later resume; the bar becomes visible
            // the first time.
            scanAnimator = ValueAnimator.ofFloat(0, 1);
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // Each sweep takes 2.8 seconds and repeats until onInactive cancels it.
            scanAnimator.setDuration(2800);
            scanAnimator.addUpdateListener(this);
            scanLightBar.setVisibility(View.VISIBLE);
        }
        scanAnimator.addUpdateListener(this);
        // After a pause has cancelled it, start() runs the sweep again from 0.
        scanAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View scanLightBar = this.scanLightBar;
        float value = (float) animation.getAnimatedValue();
        float topBound = this.topBound;
        // Maps the value 0..1 linearly from topBound to 100dp above the bottom: with height
        // 2000px, topBound 200px and 100dp as 300px, value 0.5 gives 0.5 × 1500 + 200 = 950px.
        // onLayout puts the bar's top at 0, so this translation is its top on screen.
        float dy = value * (getMeasuredHeight() - DimenUtil.dpToPx(100) - topBound) + topBound;
        scanLightBar.setTranslationY(dy);

        float alpha;
        // Fades in over the first 15% of the cycle, stays opaque until 85%, then fades out: value
        // 0.075 gives alpha 0.5, 0.925 also gives 0.5, and exactly 0 gives 0.
        if (value > 0 && value <= 0.15f) {
            alpha = value / 0.15f;
        } else if (value > 0.15f && value <= 0.85f) {
            alpha = 1.0f;
        } else if (value > 0.85f && value <= 1f) {
            alpha = (1 - value) / 0.15f;
        } else {
            alpha = 0f;
        }
        scanLightBar.setAlpha(alpha);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onInactive() {
        if (scanAnimator != null) {
            // Cancelling stops the sweep and removing listeners stops further updates; onActive
            // adds the listener again before restarting.
            scanAnimator.cancel();
            scanAnimator.removeAllUpdateListeners();
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        TextView descriptionView = messageView;
        TextView titleView = this.titleView;
        LinearLayout tipLayout = this.tipLayout;
        // The square's side is two thirds of the width: a 1080 by 2000px view gives a side of 720,
        // l = 180 and t = 640.
        int eWidth = getMeasuredWidth() * 2 / 3;

        int l = (getMeasuredWidth() - eWidth) / 2;
        int t = (getMeasuredHeight() - eWidth) / 2;
        scanRect.set(l, t, l + eWidth, t + eWidth);

        if (scanRect != null) {
            // The bar spans the full width, 60dp tall, at the origin; its vertical place comes
            // from translationY in onAnimationUpdate.
            scanLightBar.layout(0, 0, getMeasuredWidth(), scanBarHeight);
            int y = (int) scanRect.bottom + DimenUtil.dpToPx(16);
            // The title sits in a 50dp slot starting 16dp below the square; left and right stay
            // where the centre-horizontal layout put them.
            titleView.layout(titleView.getLeft(), y, titleView.getRight(), y + DimenUtil.dpToPx(50));

            // The message slot runs from 40dp to 90dp below the square, keeping its horizontal
            // placement from super.onLayout.
            descriptionView.layout(descriptionView.getLeft(), (int) (scanRect.bottom + DimenUtil.dpToPx(40)),
                    descriptionView.getRight(), (int) (scanRect.bottom + DimenUtil.dpToPx(90)));

            // Centres the tip column on the square's middle line, keeping the height
            // super.onLayout gave it: with top 640, side 720 and height 100, it spans 950 to 1050.
            tipLayout.layout(tipLayout.getLeft(),
                    (int) (scanRect.top + eWidth / 2) - (tipLayout.getBottom() - tipLayout.getTop()) / 2,
                    tipLayout.getRight(),
                    (int) (scanRect.top + eWidth / 2) - (tipLayout.getBottom() - tipLayout.getTop()) / 2
                            + (tipLayout.getBottom() - tipLayout.getTop()));
        }

    }
}
