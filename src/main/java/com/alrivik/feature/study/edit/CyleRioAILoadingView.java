/*
 * Dimmed full-view overlay with a centred column holding an indeterminate spinner and a white
 * progress label, shown while an AI command runs. updateData sets the label from the state's
 * progress text and shows the spinner. showError hides only the spinner, and the next updateData
 * shows it again.
 */
package com.alrivik.feature.study.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.webloading.WebLoadingView;

/**
 * Loading view of an AI command (style AI_COMMAND): a spinner with the flow's progress text on a
 * dimmed background. An error hides the spinner.
 */
public class CyleRioAILoadingView extends WebLoadingView {

    private final ProgressBar progressView;
    private final TextView progressText;

    public CyleRioAILoadingView(@NonNull Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        column.addView(progressView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        column.addView(progressText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void updateData(@Nullable WebLoadingCallback callback) {
        if (callback instanceof WebLoadingState) {
            // buildWebLoadingParams keeps the flow's "progress_text" there.
            String text = ((WebLoadingState) callback).getPageUrl();
            // Empty text leaves the label as it was, so an update without text keeps the last
            // message.
            if (!TextUtils.isEmpty(text)) {
                progressText.setText(text);
            }
        }
        // The spinner is shown on every update, whatever the callback type, which brings it back
        // after showError.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        // The label keeps its last text; only the spinner is hidden.
        progressView.setVisibility(View.GONE);
    }
}
