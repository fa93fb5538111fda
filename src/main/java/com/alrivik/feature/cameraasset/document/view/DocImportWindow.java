/*
 * Builds a vertical white panel holding the title, a horizontal progress bar and a status line,
 * and adds it as the window's layer. The setters only update these views, so they are expected to
 * be called on the UI thread. setProgress writes the same status view as setStatusText, so
 * whichever of the two is called last decides the text shown.
 */
package com.alrivik.feature.cameraasset.document.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

/**
 * The window of a document import or conversion: a title, the state of the work and its
 * progress. Its presenter feeds it; leaving it goes through the window callbacks, which ask
 * before stopping the work.
 */
public class DocImportWindow extends AbsWindow {
    private final TextView titleView;
    private final TextView statusView;
    /**
     * A determinate bar with a maximum of 100, so its progress value is a percentage.
     */
    private final ProgressBar progressBar;

    public DocImportWindow(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setBackgroundColor(ResourceUtil.getColor("Panel_White"));
        int pad = ResourceUtil.dpToPx(20f);
        content.setPadding(pad, ResourceUtil.dpToPx(48f), pad, pad);

        titleView = new TextView(context);
        // The size is given in pixels because dpToPxF has already done the conversion; a unit that
        // scales again would enlarge the text twice.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(18f));
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        titleView.setText("导入文档");
        content.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The horizontal style attribute is what makes the bar draw a determinate fill, unlike the
        // default spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResourceUtil.dpToPx(6f));
        barLp.topMargin = ResourceUtil.dpToPx(32f);
        content.addView(progressBar, barLp);

        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(13f));
        statusView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        statusLp.topMargin = ResourceUtil.dpToPx(12f);
        content.addView(statusView, statusLp);

        // The panel shows only once it is added as a layer of the window.
        addLayer(content);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setStatusText(CharSequence status) {
        statusView.setText(status);
    }

    /** Shows how many of the files are done, e.g. 2 of 5 as 40% and "2/5". */
    public void setProgress(int done, int total) {
        // The result is clamped to 0..100, so 7 of 5 gives 700/5 = 140, which becomes 100, and a
        // negative done gives 0. A total of 0 or below gives 0 instead of dividing by zero.
        // done*100 is int arithmetic, so a very large done overflows before the clamp.
        int percent = total > 0 ? Math.max(0, Math.min(100, done * 100 / total)) : 0;
        progressBar.setProgress(percent);
        // This replaces any text set through setStatusText; a total of 0 or below clears it.
        statusView.setText(total > 0 ? done + "/" + total : "");
    }
}
