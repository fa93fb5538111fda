/*
 * Builds a size tile laid out like the left-edge style of the clothes tiles. A white backdrop
 * 102dp wide with 16dp corners sits behind a vertical box that holds the edit icon above a grey
 * size caption. The box is offset so that it sits inside the backdrop, and setTvSizeName updates
 * the caption.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class CustomEditSizeItemView extends FrameLayout {

    public TextView sizeText;
    public LinearLayout sizeContainer;
    private ImageView backgroundView;

    public CustomEditSizeItemView(Context context) {
        this(context, null);
    }

    public CustomEditSizeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        backgroundView = new ImageView(getContext());
        int density = ResourceUtil.sDensity;
        // The 12dp start margin combined with the box's 24dp left margin puts the box 12dp inside
        // the backdrop, which spans 12dp to 114dp from the start edge.
        LayoutParams backgroundParam = new LayoutParams(DimenUtil.dp(102.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundParam.setMarginStart(DimenUtil.dp(12.0F));
        backgroundParam.setMarginEnd(0);
        addView(backgroundView, backgroundParam);
        backgroundView.setBackground(new RoundRectDrawable(DimenUtil.dp(16.0F), 0, 0, DimenUtil.dp(16.0F), Color.WHITE));

        sizeContainer = new LinearLayout(context);
        // The 50dp top margin is 6dp more than ClothesItemView's 44dp content offset.
        MarginLayoutParams sizeParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sizeParams.rightMargin = DimenUtil.dp(8.0F);
        sizeParams.leftMargin = DimenUtil.dp(24.0F);
        sizeParams.topMargin = DimenUtil.dp(50.0F);
        sizeParams.bottomMargin = DimenUtil.dp(14.0F);
        sizeContainer.setLayoutParams(sizeParams);
        // Vertical orientation stacks the icon above the text, and CENTER_VERTICAL centers that
        // stack within the box's full height.
        sizeContainer.setOrientation(LinearLayout.VERTICAL);
        sizeContainer.setGravity(Gravity.CENTER_VERTICAL);
        sizeContainer.setBackgroundResource(R.drawable.camera_size_bg_selector);
        sizeContainer.setPadding(DimenUtil.dp(12.0F), DimenUtil.dp(8.0F), DimenUtil.dp(12.0F), DimenUtil.dp(8.0F));
        addView(sizeContainer);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ResourceUtil.getDrawable("icon_camera_cert_custom_edit.png"));
        sizeContainer.addView(imageView, new MarginLayoutParams(DimenUtil.dp(20.0F), DimenUtil.dp(20.0F)));
        sizeText = new TextView(context);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sizeText.setTextColor(Color.parseColor("#FF999999"));
        MarginLayoutParams sizeTextParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike in CustomEditSizeButton, the text gets no margin, so it sits directly beneath the
        // icon.
        sizeContainer.addView(sizeText, sizeTextParams);
    }

    public void setTvSizeName(String name) {
        sizeText.setText(name);
    }
}
