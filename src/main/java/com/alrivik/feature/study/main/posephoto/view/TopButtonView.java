/*
 * Shows a summary text and an icon over a rounded, translucent background, and inflates its layout
 * lazily the first time it is made visible. Text set before then is kept in a field and applied on
 * inflation, with a resource string used when it is empty. The view also reports its height plus
 * top margin to a shared height map under TOP_BUTTON_HEIGHT.
 */
package com.alrivik.feature.study.main.posephoto.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.Map;

import util.DimenUtil;
import barmargin.BarMarginAware;

public class TopButtonView extends ConstraintLayout implements BarMarginAware {
    private TextView sizeSummaryText;
    private ImageView showIcon;
    private String text;
    private View bgView;

    public TopButtonView(Context context) {
        super(context);
    }

    @Override
    public void setVisibility(int visibility) {
        // bgView doubles as the inflated flag. It stays null until the first VISIBLE call, so
        // inflation happens once however often the view is shown, and GONE or INVISIBLE never
        // inflate.
        if (visibility == View.VISIBLE) {
            if (bgView == null) {
                LayoutInflater.from(getContext()).inflate(R.layout.camera_top_button, this, true);
                bgView = this.findViewById(R.id.view_bg);
                sizeSummaryText = findViewById(R.id.tv_size_summary);
                showIcon = findViewById(R.id.iv_show);
                showIcon.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.cert_camera_more_icon));
                final RoundRectDrawable drawable = new RoundRectDrawable(DimenUtil.dp(12), 0x7F000000);
                bgView.setBackground(drawable);
                if (TextUtils.isEmpty(text)) {
                    setText(ResourceUtil.getString(R.string.TopButtonView_b947e1f4));
                } else {
                    setText(text);
                }
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    public void adjustLayout(Map topHeightMap) {

    }

    @Override
    public void collectLayoutHeight(Map<Object, Integer> layoutHeightMap) {
        // The cast needs the parent to supply margin layout params. The stored value is measured
        // height plus top margin, so 96 plus 24 gives 120.
        final ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutHeightMap.put("TOP_BUTTON_HEIGHT", getMeasuredHeight() + layoutParams.topMargin);
    }

    /**
     * showIcon exists only after the first VISIBLE call, so this must be called after the view has
     * been shown.
     */
    public void setIsMoreStyle(boolean moreStyleToSelfie) {
        if (moreStyleToSelfie) {
            showIcon.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.cert_camera_more_icon));
        } else {
            showIcon.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.home_camera_selfie_down_arrow));
        }
    }

    public void setText(String text) {
        this.text = text;
        if (sizeSummaryText != null) {
            sizeSummaryText.setText(text);
        }
    }
}
