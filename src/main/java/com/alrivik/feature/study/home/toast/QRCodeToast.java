/*
 * Shows a bottom-anchored tip card for a detected code result and, for most results, an animation
 * in which one marker per detected code region grows in place, then flies to the card and shrinks
 * while the card shakes. show() chooses the tip text and skips repeats using isSameAs. It then
 * either reveals the card at once (one-dimensional URL codes) or hides it and posts a
 * ToastRunnable that calls doAnimation() once layout has given sizes. Visibility is mirrored into
 * the shared showingLiveData, and a null or invalid result schedules hideRunnable after 3.5
 * seconds. While the screenshot overlay is visible, show() does nothing until hideScreenShot() or
 * hide() is called.
 */
package com.alrivik.feature.study.home.toast;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResultItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import animation.CubicBezierInterpolator;
import util.DimenUtil;

/**
 * The ViewConstructor lint check is suppressed because the only constructor takes an extra
 * LiveData argument, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class QRCodeToast extends FrameLayout implements LifecycleObserver {

    public static final int DEFAULT_FLAG = 0;

    private final ViewGroup contentView;
    private final TextView textView;
    /**
     * Qrcode 识别框
     */
    private final List<QRCodeMaskView> maskViews = new ArrayList<>();
    /**
     * Kept index-aligned with maskViews: doAnimation adds one entry to each list per usable item,
     * and the position animator reads maskPositions.get(i) for maskViews.get(i).
     */
    private final List<MaskPosition> maskPositions = new ArrayList<>();
    /**
     * The result on screen, compared with the next one in show() to avoid re-animating; once
     * cleared, an identical result is treated as new.
     */
    private QRDetectResult detectResult;
    private AnimatorSet animatorSet;
    /**
     * Posted with a delay for null or invalid results and removed whenever a valid result or
     * screenshot arrives; it acts only while showingLiveData reads TRUE, so a second run does
     * nothing.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Reference comparison works because autoboxed true is Boolean.TRUE; a null value
            // fails the test.
            if (showingLiveData.getValue() == Boolean.TRUE) {
                if (animatorSet != null && animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                detectResult = null;
                contentView.setVisibility(INVISIBLE);
                setVisibility(INVISIBLE);
                showingLiveData.setValue(Boolean.FALSE);
            }
        }
    };

    private ToastStateListener toastStateListener;
    private final ImageView screenShotView;
    private final MutableLiveData<Boolean> showingLiveData;


    public QRCodeToast(Context context, @NonNull MutableLiveData<Boolean> showingLiveData) {
        super(context);
        // Inflated without attaching, so that it can be added later with its own bottom-centred
        // layout params.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.camera_rt_qr_code_toast, this, false);
        textView = contentView.findViewById(R.id.camera_rt_qr_code_text);
        textView.setText(null);
        ImageView imageView = contentView.findViewById(R.id.iv_qr_icon);

        int radius = DimenUtil.dp2px(8f);
        int backgroundColor = 0xFF0D53FF;
        contentView.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(
                radius,
                radius,
                radius,
                radius,
                backgroundColor));

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.leftMargin = DimenUtil.dp2px(30f);
        layoutParams.rightMargin = DimenUtil.dp2px(30f);
        layoutParams.bottomMargin = DimenUtil.dp2px(90f);
        setVisibility(GONE);
        addView(contentView, layoutParams);

        screenShotView = new ImageView(getContext());
        screenShotView.setVisibility(GONE);
        // Added after the card, so the screenshot draws above it.
        addView(screenShotView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.showingLiveData = showingLiveData;
        showingLiveData.setValue(false);

        // Forwards whatever detectResult holds at click time, which is null after hide().
        contentView.setOnClickListener(v -> {
            if (toastStateListener != null) {
                ((EffectToastLayer.QRCodeToastStateListener) toastStateListener).onToastClick(detectResult);
            }
        });
    }

    /** The running show animation (for its listener); null before the first show. */
    static AnimatorSet getAnimatorSet(QRCodeToast toast) {
        return toast.animatorSet;
    }

    static ViewGroup getContentView(QRCodeToast toast) {
        return toast.contentView;
    }

    static List<QRCodeMaskView> getMaskViews(QRCodeToast toast) {
        return toast.maskViews;
    }

    /**
     * While this is true, show() ignores incoming results.
     */
    private boolean isScreenShotShwoing() {
        return screenShotView.getVisibility() == View.VISIBLE;
    }

    public View getView() {
        return this;
    }

    /**
     * Cancels any pending delayed hide and then runs it at once; the card and layer are hidden
     * only if showing was TRUE. The steps after it reset the text, flag and screenshot in every
     * case, so hide() also ends the screenshot state.
     */
    public void hide() {
        removeCallbacks(hideRunnable);
        detectResult = null;
        hideRunnable.run();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        textView.setText(null);
        showingLiveData.setValue(false);
        screenShotView.setVisibility(GONE);
    }

    public void hideScreenShot() {
        screenShotView.setVisibility(View.GONE);
    }

    public void showScreenShot(@NonNull Bitmap screenShot, int top) {
        int width = screenShot.getWidth();
        int height = screenShot.getHeight();
        // Before the first measure the screen width is used. Height keeps the bitmap's aspect
        // ratio: a 1080x1920 bitmap with targetWidth 720 gets 1920/1080*720 = 1280.
        int targetWidth = getMeasuredWidth() > 0 ? getMeasuredWidth() : DeviceInfo3.ScreenUtilHelper.getScreenWidth();
        screenShotView.getLayoutParams().width = targetWidth;
        screenShotView.getLayoutParams().height = (int) (height / (float) width * targetWidth);
        screenShotView.setImageBitmap(screenShot);
        screenShotView.setVisibility(View.VISIBLE);
        screenShotView.setBackgroundColor(ResourceUtil.getColorWithAlpha(0xff0000ff, 0.3f));
        screenShotView.setTranslationY(top);

        // The screenshot takes over from any QR feedback: the animation, pending hide and markers
        // are cleared, then the image fades in over 200 ms.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        removeCallbacks(hideRunnable);
        removeMaskViews();
        screenShotView.setAlpha(0);
        screenShotView.animate().alpha(1f).setDuration(200).start();
        // The flag is raised only if the layer was not already visible, so a screenshot over a
        // visible tip does not set it again.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            showingLiveData.setValue(true);
        }
        contentView.setVisibility(GONE);
    }

    public void show(QRDetectResult result) {
        if (isScreenShotShwoing()) {
            return;
        }
        Runnable hideOnRunnable = this.hideRunnable;
        // A bad frame does not hide the tip at once; the tip stays until 3.5 s pass, and a later
        // valid result removes the callback before it fires.
        if (result == null || !result.isValid()) {
            postDelayed(hideOnRunnable, 3500);
            return;
        }
        boolean isSame = false;
        // A matching result means the same code is still in frame: text and visibility are
        // refreshed, but the listener and animation are not rerun, and the earlier object is kept.
        if (detectResult != null && detectResult.isSameAs(result)) {
            isSame = true;
        } else {
            detectResult = result;
        }
        String text;
        // URL results show their content in the formatted string unless URLUtil.shouldHideUrl says
        // to hide it; then they use the generic visit tip, as non-URL visitable results do.
        // Everything else gets the search tip.
        if (result.isUrl()) {
            if (URLUtil.shouldHideUrl(result.getContent())) {
                text = ResourceUtil.getString(R.string.sk_qrcode_visit_tip);
            } else {
                text = String.format(ResourceUtil.getString(R.string.QRCodeToast_c46b3746), result.getContent());
            }
        } else if (result.isVisitable()) {
            text = ResourceUtil.getString(R.string.sk_qrcode_visit_tip);
        } else {
            text = ResourceUtil.getString(R.string.sk_qrcode_search_tip);
        }
        removeCallbacks(hideOnRunnable);
        setVisibility(VISIBLE);
        showingLiveData.setValue(true);
        textView.setText(text);
        if (!isSame) {
            if (toastStateListener != null) {
                ((EffectToastLayer.QRCodeToastStateListener) toastStateListener).onToastShow(detectResult);
            }
            // 帧有更新
            if (detectResult.isUrl() && detectResult.getFirstItem().codeType == QRDetectResultItem.QRCodeType.ONE_BAR) {
                //一维码短文本的情况 就不展示动画
                contentView.setVisibility(View.VISIBLE);
                // One-dimensional URL codes skip the marker animation, so any running animation
                // and markers left from an earlier result are cleared.
                if (animatorSet != null && animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                removeMaskViews();
            } else {
                // INVISIBLE rather than GONE keeps the card laid out, because doAnimation reads
                // its getLeft/getTop as the markers' destination.
                contentView.setVisibility(View.INVISIBLE);
                //等待布局完成后再做动画
                ThreadManager.post(new ToastRunnable(QRCodeToast.this));
            }
        }
    }

    /**
     * Needs a measured parent, since item rects are fractions of the parent size; ToastRunnable
     * calls it only after the toast has a size.
     */
    void doAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }

        if (detectResult != null) {
            removeMaskViews();
            maskPositions.clear();
            int parentW = ((View) getParent()).getMeasuredWidth();
            int parentH = ((View) getParent()).getMeasuredHeight();
            for (QRDetectResultItem item : detectResult.items) {
                // Items with a null or short rect are skipped, so there can be fewer markers than
                // items.
                if (item == null || item.rect == null || item.rect.length < 4) {
                    continue;
                }
                QRCodeMaskView maskView = new QRCodeMaskView(getContext());
                // Example with a 1000x2000 parent and rect {0.25, 0.4, 0.5, 0.6}: left 250, top
                // 800, right 500, bottom 1200, w 250. At density 3, size = min(250, 144) = 144, so
                // left becomes 250 + 53 = 303 and top becomes 800 + 128 = 928. The square marker
                // is sized from the width only and centred in the rect on both axes.
                int left = (int) (item.rect[0] * parentW);
                int top = (int) (item.rect[1] * parentH);
                int right = (int) (item.rect[2] * parentW);
                int bottom = (int) (item.rect[3] * parentH);
                int w = right - left;
                int size = Math.min(w, DimenUtil.dp2px(48f));
                LayoutParams lp = new LayoutParams(size, size);
                addView(maskView, lp);
                left += (w - size) / 2.0f;
                top += (bottom - top - size) / 2.0f;
                maskView.setTranslationX(left);
                maskView.setTranslationY(top);
                maskView.setVisibility(View.GONE);
                maskViews.add(maskView);
                MaskPosition maskPosition = new MaskPosition();
                maskPosition.startPosition[0] = left;
                maskPosition.startPosition[1] = top;
                // The destination is the card's top-left from its last layout.
                maskPosition.endPosition[0] = contentView.getLeft();
                maskPosition.endPosition[1] = contentView.getTop();
                maskPositions.add(maskPosition);
            }

            // Timeline: for 500 ms markers and card scale from 0 to 1 on an overshooting curve
            // while the card slides down 90 dp to rest. After a 2000 ms pause, the markers fly for
            // 400 ms and the card then shakes for 500 ms, 3400 ms in all.
            animatorSet = new AnimatorSet();
            AnimatorSet maskAnimatorSet = new AnimatorSet();
            // 放大
            ValueAnimator scaleInAnimator = ValueAnimator.ofFloat(0f, 1f);
            scaleInAnimator.setDuration(500);
            scaleInAnimator.setInterpolator(new CubicBezierInterpolator(0.785f, 1.65f, 1f, 0.875f));
            scaleInAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                for (int i = 0; i < maskViews.size(); i++) {
                    QRCodeMaskView maskView = maskViews.get(i);
                    maskView.setScaleX(value);
                    maskView.setScaleY(value);
                }
                contentView.setScaleX(value);
                contentView.setScaleY(value);
            });
            ValueAnimator slideInAnimator = ValueAnimator.ofFloat(0f, 1f);
            slideInAnimator.setDuration(500);
            slideInAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                int offsetY = -DimenUtil.dp2px(90f);
                // Equals -90dp * (1 - value): the card starts 90 dp up and ends at translation 0.
                float transY = offsetY + (0 - offsetY) * value;
                contentView.setTranslationY(transY);
            });
            maskAnimatorSet.playTogether(scaleInAnimator, slideInAnimator);

            // 缩放移动
            AnimatorSet contentAnimatorSet = new AnimatorSet();
            ValueAnimator positionAnimator = ValueAnimator.ofFloat(0f, 1f);
            positionAnimator.setDuration(400);
            positionAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // 识别框移动
                for (int i = 0; i < maskViews.size(); i++) {
                    QRCodeMaskView maskView = maskViews.get(i);
                    float scale;
                    // The two phases meet smoothly: at value 0.25 the first gives 1.1 and the
                    // second, with move 0, gives 1.1 * 1. At value 0.625, move is 0.5, so the
                    // marker is halfway to the card at scale 0.55. At value 1 it sits on the
                    // card's top-left at scale 0, having turned 45 degrees.
                    if (value <= 0.25f) {
                        // 前25%的时间 放大10%的大小
                        scale = 0.1f * value * 4 + 1;
                        maskView.setScaleX(scale);
                        maskView.setScaleY(scale);
                    } else {
                        // 后75%的时间 检测框整体移动到底部，并缩小到0
                        float move = (value - 0.25f) * 4 / 3f;
                        MaskPosition maskPosition = maskPositions.get(i);
                        int x = (int) (maskPosition.startPosition[0] + (maskPosition.endPosition[0] - maskPosition.startPosition[0]) * move);
                        int y = (int) (maskPosition.startPosition[1] + (maskPosition.endPosition[1] - maskPosition.startPosition[1]) * move);
                        maskView.setTranslationX(x);
                        maskView.setTranslationY(y);
                        scale = 1.1f * (1f - move);
                        maskView.setScaleX(scale);
                        maskView.setScaleY(scale);
                    }
                    maskView.setRotation(45 * value);
                }

            });
            // 内容震动
            ValueAnimator transAnimator = ValueAnimator.ofFloat(0f, 1f);
            transAnimator.setDuration(500);
            // CycleInterpolator(2) outputs sin(4πt), so the value swings between -1 and 1 twice
            // and ends at 0. The shake spans ±5 dp and leaves the card at its rest position.
            transAnimator.setInterpolator(new CycleInterpolator(2));
            transAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // 左右震动2个周期
                float transX = DimenUtil.dp2px(5f) * value;
                contentView.setTranslationX(transX);
            });

            // Keeps the markers on their codes and the card on screen for two seconds before they
            // fly.
            contentAnimatorSet.setStartDelay(2000);
            contentAnimatorSet.playSequentially(positionAnimator, transAnimator);


            // 执行
            animatorSet.playSequentially(maskAnimatorSet, contentAnimatorSet);
            animatorSet.addListener(new QRCodeToastAnimationListener(this));
            animatorSet.start();

            // Vibrates once per new animated result, and only if the result asks for it.
            if (detectResult != null && detectResult.vibrate) {
                playVibration(getContext());
            }
        }
    }

    /**
     * Qrcode 振动。
     */
    private void playVibration(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(20, 50));
                } else {
                    vibrator.vibrate(20);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only maskViews is emptied; maskPositions stays until doAnimation clears and rebuilds it.
     */
    private void removeMaskViews() {
        for (int i = 0; i < maskViews.size(); i++) {
            QRCodeMaskView maskView = maskViews.get(i);
            if (maskView != null) {
                removeView(maskView);
            }
        }
        maskViews.clear();
    }

    public void setToastStateListener(ToastStateListener toastStateListener) {
        this.toastStateListener = toastStateListener;
    }

    /**
     * Marker translation in pixels at the start of the fly phase, and its target at the card's
     * top-left.
     */
    private static class MaskPosition {
        private final int[] startPosition = new int[2];
        private final int[] endPosition = new int[2];
    }

    /**
     * Declares no methods; this class casts the stored listener to
     * EffectToastLayer.QRCodeToastStateListener before calling it.
     */
    public interface ToastStateListener {
    }
}
