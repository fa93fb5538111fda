/*
 * Builds the dialog lazily on the first show and keeps it, with its text view and spinner, for
 * later calls. The setters store their value and apply it right away once the views exist. show
 * applies the stored text and state again before showing, so setters work before or after the
 * first show. One main-looper handler holds the delayed dismiss task, and every show and dismiss
 * removes the pending task first, so timers never stack.
 */
package com.norveza.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small centred toast-like box with a text and, while loading, a spinner. State 1 is loading
 * (spinner shown), any other state shows the text alone. With auto dismiss on, a shown toast
 * closes itself after two seconds; otherwise it stays until dismiss.
 */
public class LoadingToastBuilder {
    public static final int STATE_LOADING = 1;
    private static final long AUTO_DISMISS_MS = 2000L;

    private final Context context;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread whichever thread
     * posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Always the same runnable instance, so removeCallbacks can find and cancel the task an
     * earlier show posted.
     */
    private final Runnable dismissTask = this::dismiss;
    private Dialog dialog;
    private TextView textView;
    private ProgressBar progressBar;
    private CharSequence text;
    /**
     * Starts true. Call setAutoDismiss(false) before show to keep the toast until dismiss is
     * called.
     */
    private boolean autoDismiss = true;
    /**
     * Starts at 0, not STATE_LOADING, so the spinner stays hidden unless setState(1) runs.
     */
    private int state;

    public LoadingToastBuilder(Context context) {
        this.context = context;
    }

    public LoadingToastBuilder setText(CharSequence text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public LoadingToastBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public LoadingToastBuilder setState(int state) {
        this.state = state;
        if (progressBar != null) {
            progressBar.setVisibility(state == STATE_LOADING ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        // createDialog has assigned textView and progressBar by now, so they are non-null here.
        textView.setText(text);
        progressBar.setVisibility(state == STATE_LOADING ? android.view.View.VISIBLE : android.view.View.GONE);
        // Restarts the timer instead of stacking it. For example, a show at 0ms and another at
        // 1500ms closes at 3500ms.
        handler.removeCallbacks(dismissTask);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // The window of a finishing activity can no longer show dialogs.
            return;
        }
        // Reached only when show did not throw, so no dismiss is queued for a dialog that never
        // appeared.
        if (autoDismiss) {
            handler.postDelayed(dismissTask, AUTO_DISMISS_MS);
        }
    }

    public void dismiss() {
        // Cancels the pending timer even when nothing is showing, so an old timer cannot fire
        // after a manual dismiss.
        handler.removeCallbacks(dismissTask);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // Already detached from its window.
            }
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps do not close it; only dismiss or the timer can.
        d.setCancelable(false);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(8));
        box.setBackground(bg);
        progressBar = new ProgressBar(context);
        box.addView(progressBar, new LinearLayout.LayoutParams(dp(32), dp(32)));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setPadding(0, dp(8), 0, 0);
        box.addView(textView);
        d.setContentView(box);
        // getWindow may return null, hence the check. The transparent background and zero dim
        // leave only the rounded box visible, with no dimming behind it.
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
            window.setGravity(Gravity.CENTER);
        }
        return d;
    }

    private int dp(int value) {
        // Scales by display density and truncates. For example, 16dp at density 2.75 gives 44px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
