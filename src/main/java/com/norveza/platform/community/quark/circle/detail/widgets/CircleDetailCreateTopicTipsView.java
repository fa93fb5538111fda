/*
 * Renders a tappable tip on the circle detail page that opens the topic manager for the circle and
 * then logs a click event carrying the circle id. setCircleInfo must be called first with the
 * circle id and source, since onClick reads both fields and otherwise passes nulls. The whole view
 * is the click target. Its tinted background, text and icon are rebuilt by applySkin in the
 * constructor and whenever the skin listener, registered on attach, fires.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import locator.ServiceLocator;

import b60.SkinAware;

import app.service.api.EventService;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;

/**
 * 创建圈子详情页的创建新的话题提示
 */
public class CircleDetailCreateTopicTipsView extends ConstraintLayout implements SkinAware, View.OnClickListener {

    private final TextView tipsText;

    private final Context context;

    private String circleId;

    private String source;
    private final View iconView;

    public CircleDetailCreateTopicTipsView(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailCreateTopicTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDetailCreateTopicTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.qk_circle_detail_create_topic_tips_view, this);
        iconView = rootView.findViewById(R.id.circle_create_topic_btn_icon);
        tipsText = rootView.findViewById(R.id.circle_create_topic_tv);
        // The listener is set on the whole layout, not only on the icon or the text.
        setOnClickListener(this);
        applySkin();
    }

    public void setCircleInfo(String circleId, String source) {
        this.circleId = circleId;
        this.source = source;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        // Opening the manager comes before the event is logged; the map's only entry is
        // "circle_id", which holds null if setCircleInfo was never called.
        CommunityUtils.openCircleTopicManager(circleId, source);
        String id = this.circleId;
        EventService service = ServiceLocator.getService(EventService.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("circle_id", id);
        service.trackClick("page_circle", "page_circle", "page_circle_create_new_topic_clk",  map);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setText(String text) {
        tipsText.setText(text);
    }

    @Override
    public void applySkin() {
        final int RADIUS = DensityUtils.dip2px(getContext(), 8);
        // The fill is CO25 at 25% alpha, and the corners use the 8dp radius.
        final int BG_COLOR = SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.25f);
        final int BORDER_SIZE = DensityUtils.dip2px(getContext(), 0.5f);
        final int BORDER_COLOR = SkinHelper.applyAlpha(Color.parseColor("#000000"), 0f);
        final int CORNER = RADIUS;

        GradientDrawable drawable = SkinHelper.createStrokedDrawable(BORDER_COLOR, BORDER_SIZE, BG_COLOR, CORNER);
        int moreBorderSize = DensityUtils.dip2px(getContext(), 2);
        int moreRadius = DensityUtils.dip2px(getContext(), 1);
        // setStroke replaces the stroke passed to createStrokedDrawable with a dashed 0.25dp line
        // of CO25 at 25% alpha; its last two arguments are the dash length (2dp) and the gap
        // (1dp).
        drawable.setStroke(
                DensityUtils.dip2px(getContext(), 0.25f),
                SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.25f),
                moreBorderSize,
                moreRadius
        );
        setBackgroundDrawable(drawable);

        // Text stays CO25 in every skin, while the icon below switches between CO25 at night and
        // CO9 by day.
        final int textColor = getContext().getResources().getColor(R.color.CO25);
        tipsText.setTextColor(textColor);


        Drawable mUnEnableAlphaDrawable = getContext().getResources().getDrawable(R.drawable.circle_create_btn_icon);
        int color = SkinHelper.isNightMode(getContext()) ? getContext().getResources().getColor(R.color.CO25) : getContext().getResources().getColor(R.color.CO9);
        SkinHelper.tintDrawable(mUnEnableAlphaDrawable, color);
        mUnEnableAlphaDrawable.mutate();
        iconView.setBackground(mUnEnableAlphaDrawable);
    }
}
