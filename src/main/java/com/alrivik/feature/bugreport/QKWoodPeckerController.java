/*
 * Manages one floating image button in the window manager's function-view layer: the init message
 * only creates it, show adds it and hide removes it, and a flag stops it being added or removed
 * twice. The button is made lazily once a context exists, sits at the right edge, vertically
 * centred, and is reused across shows. A drag listener moves it by translation and turns a touch
 * that stays within the touch slop into a click, which sends the message that opens the feedback
 * window. Destroying the controller removes the button if it is showing.
 */
package com.alrivik.feature.bugreport;

import android.content.Context;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * The bug-report tool: a small button that floats above all windows and opens the user feedback
 * window when tapped; it can be dragged out of the way. MSG_INIT_WOODPECKER prepares the button,
 * MSG_SHOW_WOODPECKER_FLOAT_VIEW and MSG_HIDE_WOODPECKER_FLOAT_VIEW show and hide it.
 */
public class QKWoodPeckerController extends BaseController {

    /**
     * Size and right margin in dp, turned into pixels when the button is made.
     */
    private static final int FLOAT_VIEW_SIZE_DP = 44;
    private static final int FLOAT_VIEW_MARGIN_DP = 16;

    private ImageView mFloatView;
    /**
     * True from a successful add until the matching remove.
     */
    private boolean mShowing;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_INIT_WOODPECKER) {
            ensureFloatView();
        } else if (what == MessageDef.MSG_SHOW_WOODPECKER_FLOAT_VIEW) {
            showFloatView();
        } else if (what == MessageDef.MSG_HIDE_WOODPECKER_FLOAT_VIEW) {
            hideFloatView();
        }
    }

    @Override
    public void onDestroy() {
        // Takes the button off screen before the controller goes away.
        hideFloatView();
        super.onDestroy();
    }

    private void showFloatView() {
        WindowManager2 wm = getWindowManager();
        // Does nothing when already shown, with no window manager, or when the button cannot be
        // made for lack of a context.
        if (mShowing || wm == null || ensureFloatView() == null) {
            return;
        }
        wm.addFunctionView(mFloatView);
        mShowing = true;
    }

    private void hideFloatView() {
        WindowManager2 wm = getWindowManager();
        // Ignored when the button is not showing or there is no window manager; the flag then
        // keeps its value.
        if (!mShowing || wm == null) {
            return;
        }
        wm.removeFunctionView(mFloatView);
        mShowing = false;
    }

    private ImageView ensureFloatView() {
        Context context = getContext();
        // Returns the existing button, or null while no context exists; a later call tries again.
        if (mFloatView != null || context == null) {
            return mFloatView;
        }
        int size = dp(context, FLOAT_VIEW_SIZE_DP);
        int margin = dp(context, FLOAT_VIEW_MARGIN_DP);
        ImageView view = new ImageView(context);
        view.setImageResource(android.R.drawable.ic_dialog_alert);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        lp.rightMargin = margin;
        view.setLayoutParams(lp);
        // The platform's touch slop separates a drag from a tap.
        view.setOnTouchListener(new DragListener(ViewConfiguration.get(context).getScaledTouchSlop()));
        // Reached through performClick from the drag listener when the touch never became a drag.
        view.setOnClickListener(v -> openFeedback());
        mFloatView = view;
        return view;
    }

    /** The report goes through the user feedback window. */
    private static void openFeedback() {
        MessageBus.getInstance().sendMessage(MessageDef.OPEN_USER_FEEDBACK_WINDOW);
    }

    private static int dp(Context context, int dp) {
        // Example: 44 dp at density 2.0 is 88 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** Moves the button with the finger; a touch that does not move is a click. */
    private static final class DragListener implements View.OnTouchListener {
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private float mStartTranslationX;
        private float mStartTranslationY;
        private boolean mDragging;

        DragListener(int touchSlop) {
            mTouchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    // Moves are measured from the raw screen position and added to the translation
                    // at press time, so each drag continues from where the last one left the
                    // button.
                    mStartTranslationX = v.getTranslationX();
                    mStartTranslationY = v.getTranslationY();
                    mDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    // Once the finger has moved past the slop, the gesture stays a drag until the
                    // next press.
                    if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        v.setTranslationX(mStartTranslationX + dx);
                        v.setTranslationY(mStartTranslationY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Only a press that never became a drag counts as a click.
                    if (!mDragging) {
                        v.performClick();
                    }
                    return true;
                default:
                    // Every other action, cancel included, is consumed without a click.
                    return true;
            }
        }
    }
}
