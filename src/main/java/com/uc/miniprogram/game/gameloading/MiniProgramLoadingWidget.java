/*
 * Builds a white, touch-absorbing cover with a centered column of icon, name, progress bar and
 * percent text, and keeps that bar and text in step with loading progress. Progress arrives either
 * directly through the setProgress overloads or through onProgress, which the ProgressManager
 * created here wires to whatever source it is given. Both paths end in setProgress(int), which
 * holds the one stored value mProgress; dismiss and reset release the manager's source.
 */
package com.uc.miniprogram.game.gameloading;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uc.miniprogram.model.MiniProgramInfo;

/**
 * The cover shown while a mini program loads: its icon, name and a progress bar with the percent.
 */
public class MiniProgramLoadingWidget extends FrameLayout implements ProgressManager.OnProgressListener {
    private static final int MAX = 100;

    private final RoundImageView mIconView;
    private final TextView mNameView;
    private final ProgressBar mProgressBar;
    private final TextView mPercentView;
    private final LinearLayout mContent;
    private final ProgressManager mProgressManager;
    private int mProgress;

    public MiniProgramLoadingWidget(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // Being clickable makes the cover consume taps so they do not reach the views beneath it.
        setClickable(true);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER_HORIZONTAL);

        int iconSize = dp(68);
        mIconView = new RoundImageView(context);
        mIconView.a(dp(10), dp(10));
        mContent.addView(mIconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        mNameView = new TextView(context);
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mNameView.setTextColor(0xFF222222);
        mNameView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLp.topMargin = dp(12);
        mContent.addView(mNameView, nameLp);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(MAX);
        LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(dp(200), dp(4));
        barLp.topMargin = dp(24);
        mContent.addView(mProgressBar, barLp);

        mPercentView = new TextView(context);
        mPercentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mPercentView.setTextColor(0xFF888888);
        LinearLayout.LayoutParams percentLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        percentLp.topMargin = dp(8);
        mContent.addView(mPercentView, percentLp);

        // The column is added with FrameLayout LayoutParams, which onOrientationChanged later
        // casts and edits.
        addView(mContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgressManager = new ProgressManager(this);
        // Runs last, after the bar and percent view exist, so the cover starts at 0% on screen.
        setProgress(0);
    }

    /**
     * Converts dp to whole pixels by rounding, e.g. 68 dp at density 2.0 gives 136 px.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public ProgressManager getProgressManager() {
        return mProgressManager;
    }

    /** Shows the program's name (the icon keeps the default background until the host loads it). */
    public void setGameInfo(MiniProgramInfo info) {
        mNameView.setText(info == null || TextUtils.isEmpty(info.appName) ? "" : info.appName);
    }

    /** Progress in percent (0..100). Progress never goes back while the widget is shown. */
    public void setProgress(int percent) {
        // Clamps to 0..100, so 150 becomes 100 and -5 becomes 0.
        int clamped = Math.max(0, Math.min(MAX, percent));
        // A lower value is ignored so the bar never moves back (60 then 40 keeps 60), but 0 always
        // passes so the progress can restart.
        if (clamped < mProgress && clamped != 0) {
            return;
        }
        mProgress = clamped;
        mProgressBar.setProgress(clamped);
        mPercentView.setText(clamped + "%");
    }

    /** Progress as a fraction (0..1). */
    public void setProgress(float fraction) {
        // Scales and rounds, e.g. 0.456 gives 45.6, rounded to 46 percent.
        setProgress(Math.round(fraction * MAX));
    }

    @Override
    public void onProgress(int percent) {
        // Queues the update on the view's UI thread, whatever thread the source reports on.
        post(() -> setProgress(percent));
    }

    /** Lays the content out for the new orientation (portrait centers it, landscape too but smaller margins). */
    public void onOrientationChanged(int orientation) {
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        // Portrait lifts the column 40 dp above center; landscape leaves it exactly centered.
        lp.topMargin = orientation == Configuration.ORIENTATION_LANDSCAPE ? 0 : -dp(40);
        mContent.setLayoutParams(lp);
    }

    /** Hides the cover once the program shows its first page. */
    public void dismiss() {
        setVisibility(GONE);
        // Only hides the cover and releases the source; the stored progress stays, so a later
        // setProgress below it is still ignored until 0 arrives.
        mProgressManager.reset();
    }

    /** Back to the start: no progress, no source. */
    public void reset() {
        mProgress = 0;
        mProgressBar.setProgress(0);
        mPercentView.setText("0%");
        mProgressManager.reset();
    }
}
