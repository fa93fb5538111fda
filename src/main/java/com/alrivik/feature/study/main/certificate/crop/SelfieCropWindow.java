/*
 * Shows a photo inside a fixed crop frame over a tinted mask, lets the user pinch and drag it
 * between 0.6x and 2x, and shows an orange tip plus a gesture guide banner at most once a day.
 * showImage drives the flow: convert turns the crop fractions into a screen-fraction frame and an
 * image transform, sets bannerTop and shows the banner; then the image and mask are configured and
 * the mask fades in. While a gesture runs, the window enters edit mode and hides the tip, and
 * hideTask restores both 500 ms after the last gesture ends. setPresenter must be called before
 * any gesture, because onTransform forwards each crop rect to the presenter. The banner's handler
 * is created with the banner and is also used by touch interception to dismiss the banner on taps
 * outside it.
 */
package com.alrivik.feature.study.main.certificate.crop;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import certificate.stats.CertificateStatReporter;
import certstat.SelfieBannerSwitch;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.thread.ThreadManager;
import display.ScreenInfo;
import logging.LogUtil;
import app.camera.contract.PageInfo;
import fv2.KeyValueStore;
import util.DimenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SelfieCropWindow extends AbsWindow implements PageInfo, AudioBinderInterface {
    private SelfieImageView imageView;
    private SelfieCropMaskView maskView;
    private SelfieCropBottomPanel bottomPanel;
    private LinearLayout tipLayout;
    private ImageView tipIcon;
    private TextView tipText;
    /**
     * Top margin in pixels for the guide banner; convert writes it before it calls
     * showBannerIfNeeded, which reads it, so the banner is centred on the crop frame.
     */
    float bannerTop = 0;

    /**
     * Null until showBannerIfNeeded builds the banner; onInterceptTouchEvent checks for null
     * before using it.
     */
    private FrameLayout bannerLayout;

    private SelfieCropPresenter presenter;

    private Handler handler;

    public SelfieCropWindow(Context context) {
        super(context);
        {
            imageView = new SelfieImageView(getContext());
            // Zoom limits for the pinch gesture: the image can shrink to 0.6x or grow to 2x.
            imageView.setMaxScale(2.0f);
            imageView.setMinScale(0.6f);
            addLayer(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        {
            maskView = new SelfieCropMaskView(getContext());
            addLayer(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        {
            bottomPanel = new SelfieCropBottomPanel(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dpToPx(12);
            layoutParams.rightMargin = DimenUtil.dpToPx(12);
            layoutParams.bottomMargin = DimenUtil.dpToPx(32);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            addLayer(bottomPanel, layoutParams);

            // The panel starts visible but inactive; setBottomPanelActive and
            // setBottomPanelVisible change this later.
            bottomPanel.setPanelVisible(true);
            bottomPanel.setPanelActive(false);

            bottomPanel.setCallback(new BookCaptureProcessor(this));
        }
        {
            tipLayout = new LinearLayout(getContext());
            tipIcon = new ImageView(getContext());
            tipIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.selfie_crop_tip_icon));
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
            iconLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            tipLayout.addView(tipIcon, iconLayoutParams);

            tipText = new TextView(getContext());
            tipText.setText(ResourceUtil.getString(R.string.SelfieCropWindow_e19c5398));
            tipText.setSingleLine();
            tipText.setTextColor(0xfff99b00);
            tipText.setTextSize(12);
            tipText.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            tipLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            tipLayout.addView(tipText, tipLayoutParams);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.leftMargin = DimenUtil.dpToPx(20);
            layoutParams.topMargin = DimenUtil.dpToPx(50);
            addLayer(tipLayout, layoutParams);
        }

        // The window, the status bar and the mask's resting colour all use the same 0xfff4f5fa, so
        // the mask blends into the page outside the crop frame.
        setBackgroundColor(0xfff4f5fa);
        mStatusBarParam.setStatusBarColor(0xfff4f5fa);
        setEnableSwipeGesture(false);
    }

    /**
     * Restores the resting look after a gesture by fading the mask tint, tip icon and tip text
     * from alpha 0.6 to 0.9 over one second. Every frame checks editing, so a new gesture that
     * starts during the fade stops further updates; each update also leaves edit mode and shows
     * the tip again.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 0.9f);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (editing) {
                        return;
                    }
                    tipLayout.setVisibility(VISIBLE);
                    float value = (float) animator.getAnimatedValue();
                    maskView.setBackGroundColor(ColorUtils2.withAlpha(value, 0xfff4f5fa));
                    tipIcon.setImageAlpha((int) (255f * value));
                    tipText.setTextColor(ColorUtils2.withAlpha(value, 0xfff99b00));
                    setEditMode(false);
                }
            });
            animator.start();
        }
    };

    private void dismissBanner() {
        // Returns only once the banner is no longer VISIBLE. During the 250 ms fade it is still
        // VISIBLE, so a second call in that window starts another fade.
        if (bannerLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> {
            bannerLayout.setAlpha((Float) animation.getAnimatedValue());
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                LogUtil.log("onAnimationEnd banner dismiss");
                // The banner is hidden only when the fade ends, which keeps it VISIBLE and able to
                // take taps while it fades out.
                bannerLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animator.start();
    }

    private String getTodayString() {
        // The date uses the yyyyMMdd form, for example 20240105, so comparing strings tells
        // whether the banner has already been shown today.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * Shows the scale gesture guide banner at most once a day.
     */
    private void showBannerIfNeeded() {
        if (!SelfieBannerSwitch.isEnabled()) {
            return;
        }
        String todayString = getTodayString();
        // The stored value is the date of the last showing. A missing key gives null, which never
        // equals today's string, so the banner shows.
        if (todayString.equals(KeyValueStore.getString("key_banner_show", null))) {
            LogUtil.log("today banner has shown");
            return;
        }
        bannerLayout = new FrameLayout(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(DimenUtil.dpToPx(12));
        background.setColor(Color.parseColor("#CC000000"));
        bannerLayout.setBackground(background);

        ImageView guideIcon = new ImageView(getContext());
        guideIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.selfie_crop_guide_icon));
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(80), DimenUtil.dpToPx(80), Gravity.CENTER_HORIZONTAL);
        iconLayoutParams.topMargin = DimenUtil.dpToPx(12);
        bannerLayout.addView(guideIcon, iconLayoutParams);

        TextView titleView = new TextView(getContext());
        titleView.setTextSize(16);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(R.string.selfie_crop_scale_gesture);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        titleLayoutParams.topMargin = DimenUtil.dpToPx(96);
        bannerLayout.addView(titleView, titleLayoutParams);

        TextView descView = new TextView(getContext());
        descView.setTextSize(14);
        descView.setTextColor(Color.parseColor("#98FFFFFF"));
        descView.setText(R.string.selfie_crop_adjust_display);
        FrameLayout.LayoutParams descLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        descLayoutParams.topMargin = DimenUtil.dpToPx(124);
        bannerLayout.addView(descView, descLayoutParams);

        // The banner is 152 by 158 dp. convert subtracts the same 158 dp (72 + 86) when it
        // computes bannerTop, which centres the banner vertically on the crop frame.
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(152), DimenUtil.dpToPx(158), Gravity.CENTER_HORIZONTAL);
        bannerLayoutParams.topMargin = (int) bannerTop;
        addLayer(bannerLayout, bannerLayoutParams);
        bannerLayout.setAlpha(0f);
        bannerLayout.animate().alpha(1f).setDuration(300).start();

        // The handler is created together with the banner, so it is non-null whenever bannerLayout
        // is non-null, as onInterceptTouchEvent relies on.
        handler = new Handler(Looper.getMainLooper());
        Runnable dismissTask = () -> dismissBanner();
        // The banner closes by itself 2 s after it appears. The same task object goes to the
        // attach-state listener below.
        handler.postDelayed(dismissTask, 2000);
        bannerLayout.getViewTreeObserver().addOnPreDrawListener(new BannerPreDrawListener(this));
        bannerLayout.addOnAttachStateChangeListener(new BannerAttachStateListener(this, dismissTask));
        // The date is saved only after the banner is added, so later calls to convert on the same
        // day return early.
        KeyValueStore.putString("key_banner_show", todayString);
    }

    public void showImage(String path, float[] crop, boolean noAnim) {
        // convert must run first: besides the two arrays, it sets bannerTop and may show the
        // banner.
        Pair<float[], float[]> p = convert(path, crop);
        float[] cropRate = p.first;
        // The crop transform is animated unless noAnim is set; the mask fade below follows the
        // same flag.
        imageView.setCropInfo(cropRate, p.second, !noAnim);
        imageView.setImageBitmap(BitmapLoader.decodeBitmap(path, 4000));
        maskView.setRect(cropRate);
        if (!noAnim) {
            // Fades the mask tint and the tip from fully transparent up to alpha 0.9 over one
            // second.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 0.9f);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animator.getAnimatedValue();
                    maskView.setBackGroundColor(ColorUtils2.withAlpha(value, 0xfff4f5fa));
                    tipIcon.setImageAlpha((int) (255f * value));
                    tipText.setTextColor(ColorUtils2.withAlpha(value, 0xfff99b00));
                }
            });
            animator.start();
        }
        imageView.setOnTransformationListener(new SelfieImageView.OnTransformationListener() {

            @Override
            public void onTransformEnd() {
                CertificateStatReporter.reportEditPhotoZoom(null, "");
                ThreadManager.removeRunnable(hideTask);
                editing = false;
                ThreadManager.postDelayed(2, hideTask, 500);
            }

            @Override
            public void onTransform(RectF curRect) {
                setEditMode(true);
                // Setting editing blocks any hideTask fade that is already running, because its
                // update callback returns early.
                editing = true;
                maskView.setIsEditStatus(true);
                tipLayout.setVisibility(GONE);

                ((SelfieCropPresenterImpl) presenter).onCropRectChanged(curRect);
            }
        });
    }

    /**
     * True from the first onTransform of a gesture until onTransformEnd. hideTask reads it to
     * avoid restoring the resting look mid-gesture.
     */
    private boolean editing = false;

    public void setMirrored(boolean mirror) {
        // Sets the panel's mirror indicator and the image's mirroring together so they stay in
        // sync.
        bottomPanel.setMirrorState(mirror);
        imageView.setMirror(mirror);
    }

    public void setEditMode(boolean editMode) {
        if (editMode) {
            // A colour of 0 is fully transparent, so the status bar shows the image while editing;
            // otherwise it matches the page background.
            mStatusBarParam.setStatusBarColor(0);
        } else {
            mStatusBarParam.setStatusBarColor(0xfff4f5fa);
        }
        maskView.setIsEditStatus(editMode);
    }

    public void setBottomPanelActive(boolean active) {
        bottomPanel.setPanelActive(active);
    }

    public void setBottomPanelVisible(boolean visible) {
        bottomPanel.setPanelVisible(visible);
    }


    /**
     * Returns the crop rect in screen ratios and the image scale/offset that fits the crop into it.
     */
    private Pair<float[], float[]> convert(String path, float[] rate) {
        int[] wh = BitmapLoader.getImageSize(path);
        // Aspect ratio of the crop in source pixels, height over width. Example: an image of
        // 3000x4000 with rate {0.1, 0.1, 0.9, 0.7} gives crop 2400x2400, so the ratio is 1.
        float ratio = (rate[3] - rate[1]) * wh[1] / ((rate[2] - rate[0]) * wh[0]);
        // The frame spans the screen width minus 20 dp on each side. At 1080 px width and density
        // 3, this is 960 px, and with ratio 1 the frame is 960 px tall.
        float height = (ScreenInfo.displayMetrics.widthPixels - ResourceUtil.convertDipToPixels(40)) * ratio;
        // The frame starts 86 dp from the top; centring the 158 dp banner inside it gives (960 -
        // 474) / 2 + 258 = 501 px.
        bannerTop = (height - ResourceUtil.convertDipToPixels(72 + 86)) / 2 + ResourceUtil.convertDipToPixels(86);

        // The frame is returned as screen fractions; for example, 60 / 1080 ≈ 0.056 from each
        // side, and top 258 / 2340 ≈ 0.110.
        float left = ResourceUtil.convertDipToPixels(20) / ScreenInfo.displayMetrics.widthPixels;
        float top = ResourceUtil.convertDipToPixels(86) / ScreenInfo.displayMetrics.heightPixels;
        float right = 1f - left;
        float bottom = (ResourceUtil.convertDipToPixels(86) + height) / ScreenInfo.displayMetrics.heightPixels;

        // The width in pixels the whole image must take so that the crop width fills the frame:
        // 960 / 0.8 = 1200.
        float scale = (ScreenInfo.displayMetrics.widthPixels - ResourceUtil.convertDipToPixels(40)) / (rate[2] - rate[0]);
        float transformX = scale / ScreenInfo.displayMetrics.widthPixels;
        float scaledHeight = scale * ((float) wh[1] / wh[0]);
        // The distance between the frame top and where the crop's top edge falls when the scaled
        // image is centred vertically. Example: 1600 px tall scaled image on a 2340 px screen
        // gives 258 - (160 + 370) = -272, returned as 272.
        float transformY = (ScreenInfo.displayMetrics.heightPixels * top) - (scaledHeight * rate[1] + (ScreenInfo.displayMetrics.heightPixels - scaledHeight) / 2);

        showBannerIfNeeded();

        return new Pair<>(new float[]{left, top, right, bottom}, new float[]{transformX, -transformY});
    }

    @Override
    public String getPageName() {
        return "selfie_crop";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds. The right and bottom edges
     * are exclusive.
     */
    private boolean isTouchInView(MotionEvent event, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int left = location[0];
        int top = location[1];
        int right = view.getWidth() + left;
        int bottom = view.getHeight() + top;
        return x >= left && x < right && y >= top && y < bottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture counts; touches inside the banner leave it open.
        if (event.getAction() == MotionEvent.ACTION_DOWN && bannerLayout != null) {
            if (!isTouchInView(event, bannerLayout)) {
                // Posting checks visibility later, on the main looper, instead of in the middle of
                // touch dispatch.
                handler.post(() -> {
                    if (bannerLayout.getVisibility() == VISIBLE) {
                        LogUtil.log("onInterceptTouchEvent banner dismiss");
                        dismissBanner();
                    }
                });
            }
        }
        // The event is never consumed here, so closing the banner does not stop the touch from
        // reaching the image.
        return super.onInterceptTouchEvent(event);
    }

    /** The handler the banner's auto-dismiss is posted on; null before the banner shows. */
    static Handler getBannerHandler(SelfieCropWindow window) {
        return window.handler;
    }

    public void setPresenter(SelfieCropPresenter presenter) {
        this.presenter = presenter;
    }
}
