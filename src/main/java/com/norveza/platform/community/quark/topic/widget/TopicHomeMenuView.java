/*
 * Vertical icon-over-label menu cell that keeps its label and icon in one colour. That colour is
 * the day colour set by callers, or the dark-skin colour when that skin is active. The cell
 * listens for skin changes only while attached, and it recolours on attach, on each skin update
 * and when the day colour is set.
 */
package com.norveza.platform.community.quark.topic.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

public class TopicHomeMenuView extends LinearLayout implements SkinAware {

    private ImageWidget iconView;
    private TextWidget textView;

    /**
     * Default day colour until setDayTextColor or setTopicInfo replaces it.
     */
    private int dayTextColor = Color.parseColor("#041640");

    public TopicHomeMenuView(Context context) {
        this(context, null);
    }

    public TopicHomeMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageWidget(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = DensityUtils.dp(context, 20);
        addView(iconView, new LayoutParams(iconSize, iconSize));

        textView = new TextWidget(context);
        textView.setSingleLine();
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        addView(textView, layoutParams);
        // Applied once at construction so the view is coloured before it is attached.
        updateSkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Recolours on attach in case the skin changed while the view was detached and no listener
        // was registered.
        updateSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setDayTextColor(int dayTextColor) {
        this.dayTextColor = dayTextColor;
        updateSkin();
    }

    /**
     * Only stores the topic colour, which appears on the next updateSkin, such as on attach or a
     * skin change; setDayTextColor repaints at once instead.
     */
    public void setTopicInfo(@NonNull TopicInfo topicInfo) {
        dayTextColor = topicInfo.getTopicHeaderDynamicTextColor();
    }

    @Override
    public void updateSkin() {
        int textColor = dayTextColor;
        if (SkinHelper.isDarkSkin(getContext())) {
            textColor = getContext().getResources().getColor(R.color.CO2);
        }
        textView.setTextColor(textColor);
        iconView.setColorFilter(textColor);
    }
}
