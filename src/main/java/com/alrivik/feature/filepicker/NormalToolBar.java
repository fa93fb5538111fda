/*
 * A single full-width next button that forwards taps to the FilePickerCallback's onNextStepClick
 * unless another listener replaces it. setEnabled only toggles the button's clickability and swaps
 * its theme and gray background colours. Path updates are ignored.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.LinearLayoutEx;

public class NormalToolBar extends LinearLayoutEx implements BaseToolBar {
    private TextView nextButton;
    private FilePickerCallback listener;

    public NormalToolBar(Context context, FilePickerCallback callback) {
        super(context);
        listener = callback;
        nextButton = new TextView(getContext());
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 17));
        nextButton.setBackgroundColor(ResourceUtil.getColor("default_themecolor"));
        nextButton.setText(ResourceUtil.getString(R.string.NormalToolBar_d7d46963));
        // This default handler is replaced entirely by setOnNextClickListener.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNextStepClick();
            }
        });
        addView(nextButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // swallow clicks on the bar itself
        setOnClickListener(v -> {
        });
    }

    @Override
    public void setOnNextClickListener(OnClickListener onNextClickListener) {
        nextButton.setOnClickListener(onNextClickListener);
    }

    /**
     * This bar shows no path, so the value is ignored.
     */
    @Override
    public void setPath(String path) {

    }

    /**
     * This does not call View.setEnabled; only the button's clickability and background colour
     * change, and its label stays the same.
     */
    @Override
    public void setEnabled(boolean enabled) {
        nextButton.setClickable(enabled);
        nextButton.setBackgroundColor(ResourceUtil.getColor(enabled ? "default_themecolor" : "default_gray15"));
    }
}
