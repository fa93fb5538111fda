/*
 * Shows a centred vertical stack: a 38dp spinner above a single-line, white, 12dp caption.
 * LiveRoomView owns one instance, toggles its visibility and sets the caption through
 * setLoadingTips.
 */
package com.alrivik.feature.evvevel.pull;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.view.SimpleLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

public class LiveLoadingView extends LinearLayout {

    private TextView tipsView;
    private SimpleLoadingView loadingView;

    public LiveLoadingView(@NonNull Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        int loadingSize = DimenUtils.dpToPx(38f);
        loadingView = new SimpleLoadingView(context);
        LayoutParams params = new LayoutParams(loadingSize, loadingSize);
        addView(loadingView, params);

        tipsView = new TextView(context);
        // Pixels are converted from 12dp because the size is given in COMPLEX_UNIT_PX.
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(12f));
        tipsView.setTextColor(Color.WHITE);
        tipsView.setSingleLine();
        LayoutParams tipsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Puts a 12dp gap between the spinner and the caption.
        tipsParams.topMargin = DimenUtils.dpToPx(12f);
        addView(tipsView, tipsParams);
    }

    /**
     * Replaces the caption; the view is single-line, so long text does not wrap.
     */
    public void setLoadingTips(String text) {
        tipsView.setText(text);
    }
}
