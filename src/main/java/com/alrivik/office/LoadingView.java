/*
 * A centred vertical column holds a 36dp spinner with the text 12dp below it. startLoading and
 * dismiss switch the visibility of both the whole cover and the spinner, and setLoadingText
 * changes only the text. The cover starts visible, since the constructor never hides it.
 */
package com.alrivik.office;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * A full-size cover with a spinner and a line of text, shown while a document component installs
 * or a document loads; it swallows the touches under it.
 */
public class LoadingView extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingView(@NonNull Context context, String text) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        int size = DimenUtil.dpToPx(36f);
        content.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        textView = new TextView(context);
        // The size is set in pixels from dpToPx, so it does not follow the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f));
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DimenUtil.dpToPx(12f);
        content.addView(textView, textParams);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
        // Colours are looked up by resource name only here, at construction.
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    /** Shows the cover with its spinner turning. */
    public void startLoading() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /** Hides the cover. */
    public void dismiss() {
        // The spinner is hidden as well, which is why startLoading has to make it visible again
        // and not just the cover.
        progressBar.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }
}
