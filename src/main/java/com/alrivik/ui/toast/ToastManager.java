/*
 * Shows in-app toast windows over the Activity stored by init, by adding a ToastView to that
 * Activity's WindowManager as an application window. Every public show method only builds a
 * ToastRecord and passes it to show. show posts a ShowRunnable to a main-looper handler, and that
 * runnable removes any toast on screen and calls doShow. doShow styles and positions the view,
 * adds it, and schedules a timed dismiss message. Dismissal goes through dismissInternal and
 * doDismiss, which fire the record's lifecycle callbacks and clear mLastRecord, the marker of a
 * toast on screen. One shared instance holds all of this state.
 */
package com.alrivik.ui.toast;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bririlin.browser.R;

import util.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;

import appcontext.AppContextHolder;
import common.AssertKit;
import util.BaseTaskHandler;
import common.DisplayInfo;

public final class ToastManager {
    /**
     * Handler message codes that ToastManagerHandler switches on; MSG_DISMISS_TOAST is the timeout
     * that doShow schedules and doDismiss cancels.
     */
    private static final byte MSG_DO_WINMGR_TRICK = 0;
    private static final byte MSG_SHOW_TOAST = 1;
    private static final byte MSG_DISMISS_TOAST = 2;
    private static final byte MSG_DELAY_DISMISS = 3;
    /**
     * Duration codes that doShow maps to 2000 ms (short) and 3500 ms (long); any other duration is
     * taken as milliseconds, and zero or less means no timeout.
     */
    public static final byte LENGTH_SHORT = 0;
    public static final byte LENGTH_LONG = 1;
    /**
     * Values compared against record.mGravity in doShow; any other value is laid out like
     * GRAVITY_BOTTOM.
     */
    public static final byte GRAVITY_CENTER = 4;
    public static final byte GRAVITY_BOTTOM = 5;
    public static final byte GRAVITY_TOP = 6;
    private static final boolean QUEUE_UP = false;

    private WindowManager mSystemWindowManager;
    private WindowManager.LayoutParams mWindowManagerLp;
    private ToastView mToastView;
    private static WeakReference<Context> sContextRef;
    private static ToastManager sInstance;
    private Queue<ToastRecord> mToastQueue;
    private Handler mHandler;
    /**
     * Non-null while a toast is treated as on screen: set at the start of doShow and cleared at
     * the end of a doDismiss that removed a view.
     */
    private ToastRecord mLastRecord;
    /**
     * The most recently posted show request; dismissOnTimeout compares it by identity to detect
     * that a newer toast was requested.
     */
    private Runnable mShowRunnable;
    /**
     * A single deferred task to run once the current timed toast times out; a second deferral
     * replaces the first, and doDismiss clears it.
     */
    private Runnable mAfterCurrentToast;
    /**
     * Token attached to runAfterCurrentToast posts so that dismiss can cancel all of them with one
     * call.
     */
    private final Object mAfterCurrentToastToken = new Object();
    private boolean mShowNextToastLocked = false;
    /**
     * Thread id of the last doShow, starting at -1 so the first doShow always creates the view
     * instead of resetting it.
     */
    private int mLastCallThreadId = -1;
    private int mToastOffsetY;

    //lottie动画默认延时时间
    public static final long DEFAULT_LOTTIE_START_DELAY = 400L;

    public static boolean hasInstance() {
        return sInstance != null;
    }

    /**
     * Creates the instance on first use. The constructor runs doInit only once, and doInit sets up
     * the window manager, layout params, queue and handler only when getContext yields a context.
     * Because of this, init should run before the first call.
     */
    public static ToastManager getInstance() {
        if (sInstance == null) {
            sInstance = new ToastManager();
        }
        return sInstance;
    }

    /**
     * Holds the context weakly so the manager does not keep an Activity alive; toasts appear only
     * if this is a living Activity.
     */
    public static void init(Context ctx) {
        AssertKit.checkNotNull(ctx);
        sContextRef = new WeakReference<>(ctx);
    }

    private ToastManager() {
        doInit();
    }

    /**
     * Order matters here. dismiss runs while sContextRef is still set, because doDismiss needs
     * getContext to remove the view. Pending messages are then dropped so none reaches the
     * discarded instance. The next getInstance builds a fresh manager.
     */
    public static void clearInstance() {
        if (sInstance == null) {
            return;
        }

        if (sInstance.mToastQueue != null) {
            sInstance.mToastQueue.clear();
            sInstance.mToastQueue = null;
        }

        if (sInstance.mHandler != null) {
            sInstance.dismiss();
            sInstance.mHandler.removeMessages(MSG_DISMISS_TOAST);
            sInstance.mHandler.removeMessages(MSG_SHOW_TOAST);
            sInstance.mHandler.removeMessages(MSG_DO_WINMGR_TRICK);
            sInstance.mHandler.removeMessages(MSG_DELAY_DISMISS);
        }
        sInstance = null;
        sContextRef = null;
    }

    /**
     * Compares by identity, so only the exact context passed to init resets the singleton; any
     * other context, including a different Activity, leaves it untouched.
     */
    public static void clearInstanceByContext(Context ctx) {
        if (sContextRef == null) {
            return;
        }
        if (sContextRef.get() == ctx) {
            clearInstance();
        }
    }

    /**
     * Gates deferred callbacks: this must still be the singleton, and the captured context must be
     * the same live, non-finishing Activity that is stored now. A null or collected context yields
     * false.
     */
    private boolean canContinueToast(Context context) {
        if (sInstance == this
                && context instanceof Activity
                && getContext() == context) {
            Activity activity = (Activity) context;
            return !(activity.isFinishing() || activity.isDestroyed());
        }
        return false;
    }

    /**
     * Reuses the existing view, so the view stays bound to whatever context was current when it
     * was first created.
     */
    private View createToastView() {
        if (mToastView == null) {
            mToastView = new ToastView(getContext());
        }
        return mToastView;
    }

    /**
     * Removing the token first cancels runAfterCurrentToast posts that have not run yet. Without
     * it, a post queued just before dismiss could still run or re-arm mAfterCurrentToast.
     */
    public void dismiss() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(mAfterCurrentToastToken);
        }
        dismissInternal();
    }

    /**
     * Only a record marked resident is dismissed here; a timed toast on screen is left to its own
     * timeout.
     */
    public void dismissResidentToast() {
        if (mLastRecord != null) {
            if (mLastRecord.mResident) {
                dismiss();
            }
        }
    }

    /**
     * Sent as a message rather than dismissing directly, so the dismissal waits behind work
     * already queued on the handler, such as a ShowRunnable posted just before. MSG_DELAY_DISMISS
     * then calls dismiss.
     */
    public void delayDismiss() {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_DELAY_DISMISS));
        }
    }

    /**
     * This hook is responsible for triggering the
     * callback after dismissInternal() finished.
     */
    private void dismissOnTimeout() {
        // Captured before dismissInternal, because doDismiss sets mAfterCurrentToast to null and
        // would otherwise lose the deferred task.
        final Runnable runnable = mAfterCurrentToast;
        mAfterCurrentToast = null;
        final Runnable showRunnable = mShowRunnable;
        // The context is held weakly, so a collected Activity makes canContinueToast fail instead
        // of keeping it alive until the post runs.
        final WeakReference<Context> weakRef = new WeakReference<Context>(getContext());
        dismissInternal();

        if (runnable == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }

        // Skip the callback if another toast has been shown in the meantime.
        if (mShowRunnable != showRunnable) {
            return;
        }
        // Re-armed so that a dismiss or new show before the post runs clears it, and the identity
        // check below then drops the task.
        mAfterCurrentToast = runnable;
        // The task runs on a later loop only if it was not replaced, the Activity is still usable,
        // no toast is showing, and no new show was posted since the timeout.
        mHandler.post(() -> {
            if (mAfterCurrentToast != runnable) {
                return;
            }
            mAfterCurrentToast = null;
            if (!canContinueToast(weakRef.get())) {
                return;
            }
            if (mLastRecord != null) {
                return;
            }
            if (mShowRunnable != showRunnable) {
                return;
            }
            runnable.run();
        });
    }

    /**
     * Do dismiss popup synchronously.
     */
    private void dismissInternal() {
        // onDismiss fires before the view is removed, and it fires for whatever record is current
        // even if a later step fails.
        if (mLastRecord != null
                && mLastRecord.getLifeCycleCallback() != null) {
            mLastRecord.getLifeCycleCallback().onDismiss();
        }
        if (getContext() != null) {
            doDismiss();
        }
    }

    /**
     * postAtTime with the current uptime runs on the next handler turn, like post, but carries the
     * token so dismiss can cancel it. When it runs, a showing non-resident toast with duration 0
     * or more takes the task as mAfterCurrentToast, to run after its timeout. Otherwise, with no
     * toast, a resident toast, or a negative duration that never times out, the task runs
     * immediately.
     */
    public void runAfterCurrentToast(final Runnable runnable) {
        final Handler handler = mHandler;
        final WeakReference<Context> weakRef = new WeakReference<>(getContext());
        if (handler == null) {
            return;
        }
        handler.postAtTime(() -> {
            if (!canContinueToast(weakRef.get())) {
                return;
            }
            if (mLastRecord != null
                    && !mLastRecord.mResident
                    && mLastRecord.mDuration >= 0) {
                mAfterCurrentToast = runnable;
            } else {
                runnable.run();
            }
        }, mAfterCurrentToastToken, SystemClock.uptimeMillis());
    }

    public enum ToastContainerStyle {
        SMALL,
        COMMON,
        PLUGIN_LOADING
    }

    public enum ClickButtonStyle {
        GRAY,
        PURPLE_BLUE,
        PURPLE_BLUE_NO_BORDER,
        GREY
    }

    /**
     * Dismisses the toast currently shown, then shows the given record.
     */
    private class ShowRunnable implements Runnable {

        private byte mType;
        private ToastRecord mRecord;

        public ShowRunnable(ToastRecord record) {
            mRecord = record;
        }

        /**
         * Runs on the handler's looper. Any toast on screen is removed first, so at most one
         * ToastView is attached at a time, and its pending timeout is cleared before doShow
         * schedules a new one.
         */
        @Override
        public void run() {
            if (mLastRecord != null) {
                doDismiss();
            }
            if (mRecord != null) {
                doShow(mRecord);
            }
        }
    }

    /**
     * Resolves the string resource through the stored context and shows it at the bottom; with no
     * context it does nothing.
     */
    public void showToast(int redId, int duration) {
        if (getContext() == null) {
            return;
        }
        showToast(getContext().getResources().getString(redId), duration, GRAVITY_BOTTOM);
    }

    public void showToast(String content, int duration) {
        showToast(content, duration, GRAVITY_BOTTOM);
    }

    /**
     * Builds a small-container text record; gravity defaults to bottom in the shorter overloads.
     */
    public void showToast(String content, int duration, int gravity) {
        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 1)
                .setTitle(content)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setGravity(gravity)
                .setDuration(duration);
        showToast(record);
    }

    /**
     * Gravity is not set, so the record keeps its own default, and doShow lays out any unmatched
     * value like bottom.
     */
    public void showSmallStyleToast(String content, int duration) {
        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 1)
                .setTitle(content)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setDuration(duration);
        showToast( record);
    }

    /**
     * doShow adds translateY to the bottom offset. For example, an offset dimension of 100 px with
     * translateY 40 gives y = 140, measured up from the bottom edge.
     */
    public void showToastWithTranslateY(String content, int duration, int translateY) {
        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 1)
                .setTitle(content)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setGravity(GRAVITY_BOTTOM)
                .setTranslateY(translateY)
                .setDuration(duration);
        showToast(record);
    }


    /**
     * Looping Lottie icon sized 16 dp converted to pixels, with a negative button that runs the
     * listener and then dismisses. The callback gets onShow when the request is posted, and
     * onDismiss and onDismissAfter when the toast is removed.
     */
    public void showPluginLoadingToast(String content, int duration, View.OnClickListener negativeActionListener, ToastLifeCycleCallback callback) {
        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 7)
                .setTitle(content)
                .setNegativeClickText("\u53d6\u6d88\u542f\u7528")
                .setToastContainerType(ToastContainerStyle.PLUGIN_LOADING)
                .setLottieIconDirPath(ToastLottie.PLUGIN_LOADING.getLottiePath())
                .setLotteRepeatCount(ValueAnimator.INFINITE)
                .setLottieAnimationStartDelay(DEFAULT_LOTTIE_START_DELAY)
                .setLotteSize(DimenUtils.dpToPx(16.0F))
                .setDuration(duration)
                .setLifeCycleCallback(callback)
                .setNegativeClickListener(negativeActionListener);
        showToast(record);
    }

    public void showLoadingToast(String content, int duration) {
        showLoadingToast(content, true, duration);
    }

    /**
     * iconStyle picks both the record type and the container, SMALL when true and COMMON when
     * false; the animation repeats without end until the toast is dismissed.
     */
    public void showLoadingToast(String content, boolean iconStyle, int duration) {
        ToastRecord record = ToastRecord
                .create()
                .setType(iconStyle ? (byte) 1 : (byte) 5)
                .setTitle(content)
                .setToastContainerType(iconStyle ? ToastContainerStyle.SMALL : ToastContainerStyle.COMMON)
                .setLottieIconDirPath(ToastLottie.LOADING.getLottiePath())
                .setLotteRepeatCount(ValueAnimator.INFINITE)
                .setLottieAnimationStartDelay(DEFAULT_LOTTIE_START_DELAY)
                .setLotteSize(DimenUtils.dpToPx(16.0F))
                .setDuration(duration);
        showToast(record);
    }

    public void showLottieToast(ToastLottie lottieIcon, String content, int duration, long animationStartDelay) {
        showLottieToast(lottieIcon, content, true, duration, animationStartDelay);
    }

    /**
     * No repeat count or icon size is set, so these come from the record's defaults.
     */
    public void showLottieToast(ToastLottie lottieIcon, String content, boolean iconStyle, int duration, long animationStartDelay) {
        ToastRecord record = ToastRecord
                .create()
                .setType(iconStyle ? (byte) 1 : (byte) 5)
                .setToastContainerType(iconStyle ? ToastContainerStyle.SMALL : ToastContainerStyle.COMMON)
                .setTitle(content)
                .setLottieIconDirPath(lottieIcon.getLottiePath())
                .setLottieAnimationStartDelay(animationStartDelay)
                .setDuration(duration);
        showToast(record);
    }

    /**
     * Convenience overloads default to the PURPLE_BLUE button style, bottom gravity and no
     * lifecycle callback.
     */
    public void showClickableToast(String content, String buttonText,
                                   int duration, OnClickListener onClickListener) {
        showClickableToast(content, buttonText, ClickButtonStyle.PURPLE_BLUE, duration, onClickListener);
    }

    public void showClickableToast(String content, String buttonText, ClickButtonStyle style, int duration, OnClickListener onClickListener) {
        showClickableToast(content, buttonText, style, duration, GRAVITY_BOTTOM, onClickListener, null);
    }

    /**
     * Public entry point for the private translateY variant below, fixing the style to PURPLE_BLUE
     * and the gravity to bottom.
     */
    public void showClickableToastWithTranslateY(String content, String buttonText,
                                   int duration, int translateY, OnClickListener onClickListener) {
        showClickableToastWithTranslateY(content, buttonText, ClickButtonStyle.PURPLE_BLUE, duration, GRAVITY_BOTTOM, translateY, onClickListener, null);
    }


    public void showClickableToast(String content, String buttonText, int duration, int gravity, OnClickListener onClickListener) {
       showClickableToast(content, buttonText, ClickButtonStyle.PURPLE_BLUE, duration, gravity, onClickListener, null);
    }

    /**
     * 底部小toast样式 有文字，多一个按钮点击跳转用
     */
    public void showClickableToast(String content, String buttonText, ClickButtonStyle style, int duration, int gravity, OnClickListener onClickListener, ToastLifeCycleCallback callback) {
        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 3)
                .setTitle(content)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setDuration(duration)
                .setClickText(buttonText)
                .setClickTextStyle(style)
                .setGravity(gravity)
                .setLifeCycleCallback(callback)
                .setClickListener(onClickListener);
        showToast( record);
    }

    /**
     * 底部小toast样式 有文字，多一个按钮点击跳转用
     * @param translateY 位置移动
     */
    private void showClickableToastWithTranslateY(String content, String buttonText, ClickButtonStyle style, int duration, int gravity, int translateY, OnClickListener onClickListener, ToastLifeCycleCallback callback) {
        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 3)
                .setTitle(content)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setDuration(duration)
                .setClickText(buttonText)
                .setClickTextStyle(style)
                .setGravity(gravity)
                .setTranslateY(translateY)
                .setLifeCycleCallback(callback)
                .setClickListener(onClickListener);
        showToast( record);
    }


    /**
     * The close icon gets leftIconListener, and doShow wraps it so that tapping the icon runs the
     * listener and then dismisses.
     */
    public void showClickableToast(String content, String buttonText, int duration, OnClickListener btnListener, OnClickListener leftIconListener, ToastLifeCycleCallback callback) {
        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 3)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setClickTextStyle(ClickButtonStyle.PURPLE_BLUE)
                .setTitle(content)
                .setClickText(buttonText)
                .setDuration(duration)
                .setIconName("toast_close_icon.png")
                .setClickListener(btnListener)
                .setLeftIconClickListener(leftIconListener)
                .setLifeCycleCallback(callback);
        showToast( record);
    }

    public void showNoDismissToast(String content) {
        showNoDismissToast(content, true);
    }

    /**
     * Resident with duration -1, so doShow schedules no timeout. The toast stays until dismiss,
     * dismissResidentToast or a tap on the close icon, which doShow wires for resident records
     * even without a listener.
     */
    public void showNoDismissToast(String content, boolean isSmallToast) {
        ToastRecord record = ToastRecord
                .create()
                .setType(isSmallToast ? (byte) 1 : (byte) 5)
                .setTitle(content)
                .setToastContainerType(isSmallToast ? ToastContainerStyle.SMALL : ToastContainerStyle.COMMON)
                .setIconName("toast_close_icon.png")
                .setResident(true)
                .setDuration(-1);
        showToast(record);
    }


    /**
     * The icon is given by name instead of a Drawable; there is no subtitle or lifecycle callback.
     */
    public void showClickableToast(@NonNull String iconName,
                                   String title,
                                   String buttonText,
                                   int duration,
                                   OnClickListener onClickListener) {
        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 3)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setTitle(title)
                .setIconName(iconName)
                .setDuration(duration)
                .setClickText(buttonText)
                .setClickListener(onClickListener);
        showToast( record);
    }

    /**
     * No container style is set here, so the record's default applies; the icon size is passed
     * through for the Drawable.
     */
    private void showToast(byte type,
                          Drawable iconDrawable,
                          String title,
                          String subTitle,
                          String btnText,
                          int lifespan,
                          OnClickListener listener,
                          boolean rotateAnimEnableForIcon,
                          int iconWidth,
                          int iconHeight) {
        ToastRecord record = ToastRecord
                .create()
                .setType(type)
                .setTitle(title)
                .setSubTitle(subTitle)
                .setIconDrawble(iconDrawable)
                .setEnableIconRotateAnimation(rotateAnimEnableForIcon)
                .setDuration(lifespan)
                .setClickText(btnText)
                .setIconHeight(iconHeight)
                .setIconWidth(iconWidth)
                .setClickListener(listener);

        showToast( record);
    }




    /**
     * Same record as the Drawable variant, but the icon is named; no size or container style is
     * set.
     */
    private void showToast(byte type,
                          String iconName,
                          String title,
                          String subTitle,
                          String btnText,
                          int lifespan,
                          OnClickListener listener,
                          boolean rotateAnimEnableForIcon) {
        ToastRecord record = ToastRecord
                .create()
                .setType(type)
                .setTitle(title)
                .setSubTitle(subTitle)
                .setIconName(iconName)
                .setEnableIconRotateAnimation(rotateAnimEnableForIcon)
                .setDuration(lifespan)
                .setClickText(btnText)
                .setClickListener(listener);
        showToast( record);
    }

    /**
     * Only an existing view is updated; nothing happens before the first toast has created one.
     */
    public void onThemeChange() {
        if (this.mToastView != null) {
            this.mToastView.onThemeChanged();
        }
    }

    /**
     * Title and subtitle variant with icon rotation turned off; lifespan follows the duration
     * mapping in doShow.
     */
    public void showClickableToast(@NonNull String iconName,
                                   @NonNull String title,
                                   @NonNull String subTitle,
                                   String btnText,
                                   int lifespan,
                                   OnClickListener listener) {
        showToast((byte) 4,
                iconName,
                title,
                subTitle,
                btnText,
                lifespan,
                listener, false);
    }

    public void showClickableToast(@NonNull Drawable icon,
                                   @NonNull String title,
                                   @NonNull String subTitle,
                                   String btnText,
                                   int lifespan,
                                   OnClickListener listener,
                                   int iconWidth,
                                   int iconHeight) {
        showToast((byte) 4,
                icon,
                title,
                subTitle,
                btnText,
                lifespan,
                listener, false, iconWidth, iconHeight);
    }


    public void showToast(String content, boolean isSmallToast, int duration) {
        showToast(content, isSmallToast, duration, GRAVITY_BOTTOM);
    }

    /**
     * isSmallToast selects both the type and the SMALL or COMMON container.
     */
    public void showToast(String content, boolean isSmallToast, int duration, int gravity) {
        ToastRecord record = ToastRecord
                .create()
                .setType(isSmallToast ? (byte) 1 : (byte) 5)
                .setToastContainerType(isSmallToast ? ToastContainerStyle.SMALL : ToastContainerStyle.COMMON)
                .setTitle(content)
                .setGravity(gravity)
                .setDuration(duration);
        showToast( record);
    }

    /**
     * 底部小toast样式 有int的drawable icon
     * @param iconWidth icon的宽度  单位px
     * @param iconHeight icon的高度  单位px
     */
    public void showIconToast(Drawable iconDraw, String content, int iconWidth, int iconHeight, int duration) {

        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 1)
                .setTitle(content)
                .setIconDrawble(iconDraw)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setDuration(duration)
                .setIconHeight(iconHeight)
                .setIconWidth(iconWidth);

        showToast(record);
    }

    /**
     * 底部常驻小按钮样式toast，带关闭图标
     * @param title 显示文字
     * @param buttonText 按钮文字
     * @param onClickListener 点击事件
     */
    public void showClickableToast(String title, String buttonText, OnClickListener onClickListener) {
        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 3)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setClickTextStyle(ClickButtonStyle.PURPLE_BLUE)
                .setTitle(title)
                .setClickText(buttonText)
                .setDuration(-1)
                .setResident(true)
                .setIconName("toast_close_icon.png")
                .setClickListener(onClickListener);
        showToast(record);
    }

    /**
     * 底部小样式带两个按钮
     * @param title 展示文字
     * @param button1Text 按钮1文字，app会自动加载统一的颜色样式--类似默认的
     * @param button1Listener 按钮1点击事件
     * @param button2TXT 按钮2文字，app会自动加载统一的颜色样式--类似高亮 的
     * @param button2Listener 按钮2点击事件
     * @param duration 显示时长
     */

    public void showSmallStyleClickToast(String title, String button1Text, OnClickListener button1Listener, String button2TXT, OnClickListener button2Listener, int duration) {
        ToastRecord  record = ToastRecord
                .create()
                .setType((byte) 6)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setTitle(title)
                .setDuration(duration)
                .setClickText(button2TXT)
                .setClickListener(button2Listener)
                .setNegativeClickText(button1Text)
                .setNegativeClickListener(button1Listener);
        showToast(record);
    }

    /**
     * 底部消失小按钮样式toast--按钮样式文字灰紫色
     * @param buttonText 按钮文字
     * @param title 显示文字
     * @param duration 显示时长
     * @param onClickListener 点击事件
     */
    public void showSmallStyleClickToast(String title, String buttonText, OnClickListener onClickListener, int duration) {
        showSmallStyleClickToast(title, buttonText, ClickButtonStyle.PURPLE_BLUE, onClickListener, duration);
    }
    /**
     * @param buttonText 按钮文字
     * @param title 显示文字
     * @param duration 显示时长
     * @param onClickListener 点击事件
     */
    public void showSmallStyleClickToast(String title, String buttonText, ClickButtonStyle buttonStyle, OnClickListener onClickListener, int duration) {
        ToastRecord record = ToastRecord
                .create()
                .setType((byte) 3)
                .setToastContainerType(ToastContainerStyle.SMALL)
                .setClickTextStyle(buttonStyle)
                .setTitle(title)
                .setDuration(duration)
                .setClickText(buttonText)
                .setClickListener(onClickListener);
        showToast(record);
    }

    /**
     * Same as showToast with the same arguments: small container at the bottom.
     */
    public void showCommonToast(int redId, int duration) {
        showToast(redId, duration);
    }

    public void showCommonToast(String content, int duration) {
        showToast(content, duration);
    }

    /**
     * Runs once, from the constructor. The handler is bound to the context's main looper, so every
     * show and dismiss step runs on that thread whichever thread the public methods are called
     * from. doShow overwrites the gravity and y set here before each add.
     */
    private void doInit() {
        if (getContext() == null) {
            return;
        }
        mSystemWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowManagerLp = new WindowManager.LayoutParams();
        mWindowManagerLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerLp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManagerLp.format = PixelFormat.TRANSLUCENT;
        mWindowManagerLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        Resources res = getContext().getResources();
        int offsetY = (int) res.getDimension(R.dimen.toast_y_offset_new);
        mWindowManagerLp.y = offsetY;
        mWindowManagerLp.windowAnimations = R.style.baby_toast_anim;

        mToastQueue = new LinkedList<>();
        mHandler = new ToastManagerHandler(getContext().getMainLooper(), this);

        mToastOffsetY = offsetY;
    }


    /**
     * Returns without effect unless the stored context is a non-finishing, non-destroyed Activity
     * and doInit created the handler.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void show(ToastRecord record) {
        if (!(getContext() instanceof Activity)
                || mHandler == null) {
            return;
        }
        Activity activity = (Activity) getContext();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Replacing mShowRunnable changes the identity that dismissOnTimeout compares, and it is
        // also the callback that doDismiss removes if a dismiss comes before it runs.
        mShowRunnable = new ShowRunnable(record);
        mHandler.post(mShowRunnable);

        // onShow fires when the request is posted, before the view is added, so it also fires for
        // a request that a dismiss removes before it runs.
        if (record != null
                && record.getLifeCycleCallback() != null) {
            record.getLifeCycleCallback().onShow();
        }
    }

    private void showToast(ToastRecord record) {
        show(record);
    }


    private boolean doDismiss() {
        // Any deferred runAfterCurrentToast task is dropped on every dismissal path, including the
        // one inside ShowRunnable.
        mAfterCurrentToast = null;
        if (getContext() == null || mHandler == null) {
            return false;
        }

        // Removing the pending show means a dismiss issued right after a show request cancels that
        // request.
        mHandler.removeCallbacks(mShowRunnable);
        // With nothing on screen, nothing is removed and onDismissAfter does not fire.
        if (mLastRecord == null) {
            return false;
        }
        if (mToastView != null) {
            try {
                // Exceptions, for example when the view is not attached because addView failed,
                // are ignored so the record is still cleared.
                mSystemWindowManager.removeView(mToastView);
            } catch (Exception e) {
            }
        }
        if (mLastRecord != null
                && mLastRecord.getLifeCycleCallback() != null) {
            mLastRecord.getLifeCycleCallback().onDismissAfter();
        }
        mLastRecord = null;
        // Clearing the timeout keeps the old toast's timer from dismissing the next toast.
        mHandler.removeMessages(MSG_DISMISS_TOAST);
        return true;
    }

    private void doShow(final ToastRecord record) {
        if (getContext() == null || mHandler == null) {
            return;
        }
        // Set before the view is added, so a failed addView still leaves the record counted as
        // shown, with its timeout scheduled.
        mLastRecord = record;

        // Both callers of doShow run on the handler's looper, so after the first call the thread
        // id matches and the existing view is reset instead of being looked up again.
        int curTid = android.os.Process.myTid();
        if (curTid != mLastCallThreadId) {
            createToastView();
        } else {
            mToastView.reset();
        }

        mToastView.setToastStyleConfig(record);
        // Each wrapper runs the caller's listener and then dismisses, so a button tap always
        // closes the toast.
        if (null != record.mClickListener) {
            mToastView.setActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != record && null != record.mClickListener) {
                        record.mClickListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }
        if (null != record.mNegativeClickListener) {
            mToastView.setNegativeActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != record && null != record.mNegativeClickListener) {
                        record.mNegativeClickListener.onClick(v);
                    }
                    dismiss();
                }
            });
        }
        // Resident toasts have no timeout, so their icon always gets a dismissing listener even
        // when no left-icon listener was given.
        if (null != record.mLeftIconClickListener || record.mResident) {
            mToastView.setIconViewListener(v -> {
                if (null != record && null != record.mLeftIconClickListener) {
                    record.mLeftIconClickListener.onClick(v);
                }
                dismiss();
            });
        }

        // Type and flags are set again on every show because doWindowManagerTrick overwrites them.
        // Not focusable keeps input focus in the Activity, not touch modal lets touches outside
        // the toast reach it, and keep screen on holds the display while the toast is attached.
        mWindowManagerLp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWindowManagerLp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // Reset on every show because GRAVITY_TOP switches it, and the layout params are shared
        // between toasts.
        mWindowManagerLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        int offsetY;
        if (record.mGravity == GRAVITY_BOTTOM) {
            Resources res = getContext().getResources();
            offsetY = (int) res.getDimension(R.dimen.toast_y_offset_new);
        } else if (record.mGravity == GRAVITY_CENTER) {
            // Uses half the screen width as the offset from the bottom edge; on a 1080 px wide
            // screen y is 540.
            offsetY = DisplayInfo.getScreenWidth(AppContextHolder.getAppContext()) / 2;
        } else if (record.mGravity == GRAVITY_TOP) {
            mWindowManagerLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            Resources res = getContext().getResources();
            offsetY = (int) res.getDimension(R.dimen.toast_y_offset_new);
        } else {
            Resources res = getContext().getResources();
            offsetY = (int) res.getDimension(R.dimen.toast_y_offset_new);
        }

        if (record.mTranslateY != 0) {
            offsetY += record.mTranslateY;
        }
        mWindowManagerLp.y = offsetY;
        // With a null token, the Activity's window manager attaches this application window to the
        // Activity's own window.
        mWindowManagerLp.token = null;
        try {
            // Failures to add the window are ignored, so the toast may not appear while its record
            // and timer stay in place.
            mSystemWindowManager.addView(mToastView, mWindowManagerLp);
        } catch (Exception e) {
        }
        // Announces the title to accessibility services; an empty title is skipped, and any error
        // from the view is ignored.
        if (!TextUtils.isEmpty(record.mTitle)) {
            View toastView = mToastView;
            if (toastView != null) {
                try {
                    toastView.announceForAccessibility(record.mTitle);
                } catch (Throwable e) {
                }
            }
        }


        // For example, LENGTH_SHORT (0) gives 2000 ms, LENGTH_LONG (1) gives 3500 ms, 5000 gives
        // 5000 ms, and -1 gives no timer. A literal 1 ms cannot be requested because 1 means long.
        int delay = 0;
        if (record.mDuration == LENGTH_LONG) {
            delay = 3500;
        } else if (record.mDuration == LENGTH_SHORT) {
            delay = 2000;
        } else {
            delay = record.mDuration;
        }

        if (delay > 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DISMISS_TOAST), delay);
        }
        // Recorded after the view work, so the next doShow on this thread resets the view instead
        // of creating it.
        mLastCallThreadId = curTid;
    }

    /**
     * Adds a throwaway non-touchable sub-panel view and removes it at once. The shared layout
     * params keep this type and these flags until doShow sets them again. Exceptions from the
     * window manager are not caught here.
     */
    private void doWindowManagerTrick() {
        if (getContext() == null) {
            return;
        }
        View view = new View(getContext());
        mWindowManagerLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mWindowManagerLp.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        mSystemWindowManager.addView(view, mWindowManagerLp);
        mSystemWindowManager.removeView(view);
    }

    static class ToastManagerHandler extends BaseTaskHandler {

        /**
         * Held weakly so that pending messages do not keep a cleared manager alive; messages for a
         * collected manager are dropped.
         */
        WeakReference<ToastManager> mHandlerHost;

        ToastManagerHandler(Looper looper, ToastManager toastManager) {
            super(ToastManagerHandler.class.getName(), looper);
            mHandlerHost = new WeakReference<ToastManager>(toastManager);
        }

        @Override
        public void handleMessage(Message msg) {
            final ToastManager toastManager = mHandlerHost.get();
            if (toastManager == null) {
                return;
            }
            ToastRecord record = null;
            switch (msg.what) {
                case MSG_DO_WINMGR_TRICK:
                    toastManager.doWindowManagerTrick();
                    break;

                case MSG_SHOW_TOAST:
                    // Reads the queue and lock through sInstance, not the weakly held manager.
                    // Once one queued record has been shown, the lock flag is true and keeps
                    // further queued records from being polled.
                    if (!sInstance.mShowNextToastLocked) {
                        record = sInstance.mToastQueue.poll();
                        if (record != null) {
                            sInstance.mShowNextToastLocked = true;
                            toastManager.doShow(record);
                        }
                    }
                    break;

                case MSG_DISMISS_TOAST:
                    // The timeout dismisses the toast and may then run the deferred task.
                    toastManager.dismissOnTimeout();
                    break;
                case MSG_DELAY_DISMISS:
                    // Falls through to default, which only breaks.
                    toastManager.dismiss();
                default:
                    break;
            }
        }
    }

    /**
     * The result can be null if init never ran, the context was cleared, or the reference was
     * collected. The AssertKit check does not replace the null checks that callers make.
     */
    private Context getContext() {
        Context context = null;
        if (sContextRef != null) {
            context = sContextRef.get();
        }
        AssertKit.checkNotNull(context);
        return context;
    }
}
