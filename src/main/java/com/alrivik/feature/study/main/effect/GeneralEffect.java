/*
 * Shows a camera tab overlay that first displays a bold centered caption, then after two seconds
 * swaps it for an optional StarView. A hidden pill at the bottom (RealTimeDispatchView) can be
 * shown to offer a real-time mode for a detected face or text. onLayout keeps the caption centered
 * within a square whose side is two thirds of the view's width, centered on the view. The pill
 * records when it was shown and a minimum display time, so a later non-immediate dismiss waits out
 * the remainder on ThreadManager before hiding. Its child views are built lazily the first time it
 * becomes visible, so showEntry must make it visible before filling them.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.detector.qsdetector.QSClassifyDetector;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;

import app.camera.viewmodel.ChatContext2;

public class GeneralEffect extends AbsFrameTabEffect {

    /**
     * Holds the caption; onLayout positions it, and it is removed from the view two seconds after
     * construction.
     */
    private final LinearLayout container;
    private final RealTimeDispatchView dispatchView;

    /**
     * Uses no back LiveData, enables clicks and shows the star once the caption goes away.
     */
    public GeneralEffect(@NonNull Context context, String text, ChatContext2 chatContext) {
        this(context, text, chatContext, null, true);
    }

    /**
     * Defaults showStar to true.
     */
    public GeneralEffect(@NonNull Context context, String text, ChatContext2 chatContext, MutableLiveData<Boolean> backLiveData, boolean clickEnable) {
        this(context, text, chatContext, backLiveData, clickEnable, true);
    }

    public GeneralEffect(@NonNull Context context, String text, ChatContext2 chatContext, MutableLiveData<Boolean> backLiveData, boolean clickEnable, boolean showStar) {
        super(context, chatContext, backLiveData, clickEnable);
        // Lets onDraw run for this ViewGroup, which would otherwise skip drawing.
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setLayoutParams(lp);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setShadowLayer(DimenUtil.dpToPx(2), 0, 0, ResourceUtil.getColorWithAlpha(0xff000000, 0.3f));
        container.addView(textView);
        // The pill is 30 dp tall, sits 20 dp above the bottom and starts hidden; dismiss(true)
        // sets it GONE without building its children.
        dispatchView = new RealTimeDispatchView(context);
        FrameLayout.LayoutParams lpDispatch = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        lpDispatch.bottomMargin = DimenUtil.dpToPx(20);
        lpDispatch.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(dispatchView, lpDispatch);
        dispatchView.dismiss(true);

        addView(container);

        // After two seconds the caption is removed and, when showStar is set, a StarView is
        // appended in its place as the last child.
        postDelayed(() -> {
            removeView(container);
            if (showStar) {
                addView(new StarView(context));
            }
        }, 2000);
        setPadding(0, DimenUtil.dpToPx(6), 0, DimenUtil.dpToPx(6));
    }

    public void hideRealtimeEntry() {
        if (dispatchView != null) {
            dispatchView.dismiss(true);
        }
    }

    /**
     * FACE and TEXT each show the pill with their own tip and icon for at least 1000 ms and report
     * through callback whether the classify differs from the one shown before. Any other value,
     * including null, asks the pill to hide once its minimum time has passed, and in that case the
     * callback is not called.
     */
    private void showRealtimeQueryEntryNow(QSClassifyDetector.Classify classify, Runnable onClick, ValueCallback<Boolean> callback) {
        if (classify == QSClassifyDetector.Classify.FACE) {
            String text = ResourceUtil.getString(R.string.sk_general_effect_tip1);
            boolean newShow = dispatchView.showEntry(classify, text, "camera_universal_real_time_face.png", 1000, onClick);
            if (callback != null) {
                callback.onReceiveValue(newShow);
            }
        } else if (classify == QSClassifyDetector.Classify.TEXT) {
            String text = ResourceUtil.getString(R.string.sk_general_effect_tip2);
            boolean newShow = dispatchView.showEntry(classify, text, "home_camera_words_find_unselect.png", 1000, onClick);
            if (callback != null) {
                callback.onReceiveValue(newShow);
            }
        } else {
            dispatchView.dismiss(false);
        }
    }

    @Override
    public void stopEffect() {
        super.stopEffect();
    }

    @Override
    public void startEffect() {
        super.startEffect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: a 1080 x 1920 view gives a 720 px square whose top is (1920 - 720) / 2 = 600; a
        // 60 px caption then gets top 600 + 360 - 30 = 930, which puts its center at the square's
        // center, 960. Left and right stay where the frame layout placed them.
        int borderWidth = getMeasuredWidth() * 2 / 3;
        int paddingHorizontal = borderWidth / 2;
        int paddingVertical = (getMeasuredHeight() - borderWidth) / 2;

        //文字置于中心点
        int centerTop = paddingVertical + paddingHorizontal - (container.getBottom() - container.getTop()) / 2;
        container.layout(container.getLeft(), centerTop, container.getRight(), centerTop + (container.getBottom() - container.getTop()));
    }

    /**
     * A pill made of an icon, a label and an arrow. Its fields record the shown classify, when it
     * was shown and how long it must stay; 0 and -1 mean nothing is being shown.
     */
    public static class RealTimeDispatchView extends LinearLayout {
        private TextView label;
        private ImageView icon;
        @Nullable
        private QSClassifyDetector.Classify classify;
        private long durationMs;
        private long showTimeMillis = 0;
        /**
         * Held in a field so the same instance can be removed from ThreadManager before
         * rescheduling or when a new entry is shown.
         */
        private final Runnable hideTask = this::resetAndHide;

        public RealTimeDispatchView(Context context) {
            super(context);
        }

        /**
         * Clears the show state first so a later dismiss(false) sees nothing to wait for and the
         * next showEntry reports a change.
         */
        private void resetAndHide() {
            showTimeMillis = 0;
            durationMs = -1;
            classify = null;
            setVisibility(GONE);
        }

        /**
         * With now set, the pill hides at once; otherwise it stays until its minimum duration has
         * run out, and nothing happens when no entry is being shown.
         */
        public void dismiss(boolean now) {
            if (now) {
                resetAndHide();
            } else if (durationMs > 0 && showTimeMillis > 0) {
                // Remaining minimum display time, clamped to 0..60000 ms. Example: an entry shown
                // at 10000 with duration 1000 and dismissed at 10400 gives 600, so the hide is
                // rescheduled 600 ms later; dismissed at 11200 it gives 0 and the pill hides at
                // once.
                long past = System.currentTimeMillis() < showTimeMillis + durationMs ? Math.max(0, Math.min(showTimeMillis + durationMs - System.currentTimeMillis(), 60_000)) : 0;
                if (past == 0) {
                    resetAndHide();
                } else {
                    // Removing first keeps only one hide pending.
                    ThreadManager.removeRunnable(hideTask);
                    ThreadManager.postDelayed(2, hideTask, past);
                }
            }
        }

        public boolean showEntry(QSClassifyDetector.Classify classify, String text, String drawableName, long duration, Runnable onclick) {
            // Must come first, because the VISIBLE call builds label and icon on first use, and
            // both are set just below.
            setVisibility(VISIBLE);
            showTimeMillis = System.currentTimeMillis();
            durationMs = duration;
            setOnClickListener(view -> onclick.run());
            // Cancels any hide scheduled by dismiss(false) so the new entry stays up.
            ThreadManager.removeRunnable(hideTask);
            label.setText(text);
            icon.setImageDrawable(ResourceUtil.getDrawable(drawableName));
            // Returns true when the classify differs from the previous one, including after a
            // reset to null.
            QSClassifyDetector.Classify last = this.classify;
            this.classify = classify;
            return last != classify;
        }

        @Override
        public void setVisibility(int visibility) {
            // Builds the children once, on the first VISIBLE call, in this order: icon (24 dp),
            // label (12 sp, 11 dp left margin) and a fixed arrow. Later calls skip this because
            // icon is no longer null.
            if (visibility == VISIBLE && icon == null) {
                Context context = getContext();
                icon = new ImageView(context);
                LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                lp.gravity = Gravity.CENTER_VERTICAL;
                addView(icon, lp);

                context = getContext();
                label = new TextView(context);
                label.setTextSize(12.0F);
                label.setTextColor(Color.WHITE);
                label.setGravity(Gravity.CENTER);
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24));
                lp.leftMargin = DimenUtil.dpToPx(11);
                lp.gravity = Gravity.CENTER;
                addView(label, lp);

                context = getContext();
                ImageView arrowView = new ImageView(context);
                arrowView.setImageDrawable(ResourceUtil.getDrawable(
                        "camera_universal_real_time_arrow.png"));
                lp = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
                lp.gravity = Gravity.CENTER_VERTICAL;
                addView(arrowView, lp);
            }
            super.setVisibility(visibility);
        }
    }
}
