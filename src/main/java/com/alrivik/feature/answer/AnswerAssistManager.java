package com.alrivik.feature.answer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.uc.sdk.ulog.ULog;
import com.xfw.windowmanager.WindowManagerHelper;

import appcontext.AppContextHolder;

/**
 * Keeps the floating windows of the screen-capture answer flow: the float view, the one card
 * window shown over it (the crop view or the result window) and the flow's state.
 * States as the callers set them: -1 closed, 1 float view only, 2 cropping, 3 result in the app,
 * 4 service switched on, 5 result shown, 6 capturing. The state is published in
 * {@link #getWindowStateLiveData()} and mirrored in {@link #sState}.
 */
public class AnswerAssistManager {
    private static final String TAG = "ScreenCaptureManager";

    private static AnswerAssistManager sInstance;

    /** The current state, readable without the instance. */
    public static int sState = -1;

    public int mState = -1;
    /** The float view; shown only in states 1, 2 and 5 and hidden while a frame is captured. */
    public View mFloatView;
    /** The card window added by {@link #addWindow}; null when none is shown. */
    public View mCardView;

    private final MutableLiveData<Integer> windowStateLiveData = new MutableLiveData<>(-1);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** A zero-size window that follows rotation and hides/shows the views (see AnswerAssistManager$1). */
    private View mOrientationView;

    public static synchronized AnswerAssistManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnswerAssistManager();
        }
        return sInstance;
    }

    public MutableLiveData<Integer> getWindowStateLiveData() {
        return windowStateLiveData;
    }

    /** Shows a short toast on the main thread, so it can be called from the capture threads too. */
    public static void showToast(final String message) {
        if (message == null) {
            return;
        }
        // A lambda, not an anonymous class: AnswerAssistManager$1 is the orientation view.
        Runnable show = () -> Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            getInstance().mMainHandler.post(show);
        }
    }

    public void setState(int state) {
        ULog.i(TAG, "setState: " + mState + " -> " + state);
        mState = state;
        sState = state;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            windowStateLiveData.setValue(state);
        } else {
            windowStateLiveData.postValue(state);
        }
    }

    /** The same as {@link #setState(int)}; both names are used by the flow. */
    public void setStatus(int status) {
        setState(status);
    }

    /**
     * Shows {@code view} as the card window over other apps, replacing the one shown before.
     * A full-screen window (the crop view) covers the status bar too.
     */
    public void addWindow(View view, WindowManager.LayoutParams params, boolean fullScreen) {
        if (view == null || params == null) {
            return;
        }
        removeCardView();
        params.type = overlayType();
        params.format = PixelFormat.TRANSLUCENT;
        if (fullScreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            params.gravity = Gravity.BOTTOM;
        }
        ensureOrientationView(view.getContext());
        if (WindowManagerHelper.addView(view, params)) {
            mCardView = view;
        } else {
            ULog.e(TAG, "addWindow failed: " + view);
        }
    }

    /** Back was pressed in the result window: the float view comes back before the result is hidden. */
    public void onBackPressed() {
        ULog.i(TAG, "onBackPressed: state=" + mState);
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the result card and goes back to the float view alone. */
    public void hideResult(int reason) {
        ULog.i(TAG, "hideResult: reason=" + reason);
        removeCardView();
        setState(1);
    }

    /** Removes every window of the flow and closes it. */
    public void reset() {
        ULog.i(TAG, "reset");
        removeCardView();
        if (mFloatView != null) {
            WindowManagerHelper.removeWindow(mFloatView);
            mFloatView = null;
        }
        if (mOrientationView != null) {
            WindowManagerHelper.removeWindow(mOrientationView);
            mOrientationView = null;
        }
        setState(-1);
    }

    private void removeCardView() {
        if (mCardView != null) {
            WindowManagerHelper.removeWindow(mCardView);
            mCardView = null;
        }
    }

    private void ensureOrientationView(Context context) {
        if (mOrientationView != null) {
            return;
        }
        View orientationView = new AnswerAssistManager$1(this, context.getApplicationContext());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = overlayType();
        lp.format = PixelFormat.TRANSLUCENT;
        lp.width = 0;
        lp.height = 0;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        if (WindowManagerHelper.addView(orientationView, lp)) {
            mOrientationView = orientationView;
        }
    }

    private static int overlayType() {
        // Overlays use TYPE_APPLICATION_OVERLAY from Android O on; older versions TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    }
}
