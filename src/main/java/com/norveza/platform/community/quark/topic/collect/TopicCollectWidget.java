/*
 * A rounded button that shows whether one topic is collected and lets the user toggle it. Clicks
 * go through CollectClickListener to collectHelper, and updateCollectStatus repaints the icon,
 * label and colours for the matching topic id. The widget is registered with ServiceLocator and
 * the skin listener only while it is attached to a window. setCollectStatus must run first,
 * because until topicInfo is set, status updates are dropped and clicks do nothing. updateSkin
 * redraws the border for dark or light skin and re-applies the last state kept in the collected
 * field.
 */
package com.norveza.platform.community.quark.topic.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.collect.CollectStateRegistry;
import com.norveza.platform.community.quark.collect.CommunityCollectHelper;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import locator.ServiceLocator;
import b60.SkinAware;

public class TopicCollectWidget extends ConstraintLayout implements SkinAware, TopicCollectCallback {
    private ImageWidget iconView;
    private TextWidget textView;
    /**
     * Package-visible so CollectClickListener can read it; it is null until setCollectStatus runs.
     */
    TopicInfo topicInfo;

    /**
     * The last state applied by updateCollectStatus, which updateSkin reuses when it repaints.
     */
    private boolean collected;
    private final int cornerRadius;
    final CommunityCollectHelper<TopicInfo> collectHelper = CollectStateRegistry.getTopicHelper();

    public TopicCollectWidget(Context context) {
        this(context, null);
    }

    public TopicCollectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 26dp corner radius, converted to pixels once and reused for every background that
        // updateSkin builds.
        cornerRadius = DensityUtils.dpToPx(context, 26);
        LayoutInflater.from(context).inflate(R.layout.qk_topic_detail_collect_btn_layout, this);
        iconView = findViewById(R.id.topic_detail_collect_icon);
        setOnClickListener(new CollectClickListener(this));
        textView = findViewById(R.id.topic_detail_collect_text);
        textView.getPaint().setFakeBoldText(true);
        DensityUtils.dpToPx(getContext(), 14.0F);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // This runs while topicInfo is still null, so in light skin the border falls back to CO2
        // and no status is drawn yet.
        updateSkin();
    }

    /**
     * Sets the text size in dp and makes the icon a square iconSizeDp wide and high, converted to
     * pixels.
     */
    public void setSizes(final int textSizeDp, final int iconSizeDp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        layoutParams.width = layoutParams.height = DensityUtils.dpToPx(getContext(), iconSizeDp);
    }

    @Override
    public void updateCollectStatus(String topicId, boolean isCollected, long collectCount) {
        // Updates for another topic, or any update before a topic is set, are ignored;
        // TextUtils.equals also treats two null ids as equal.
        if (topicInfo == null || !TextUtils.equals(topicInfo.getTopicId(), topicId)) {
            return;
        }
        // Writes the state back into the TopicInfo as 1 or 0, so the bean matches what is shown.
        topicInfo.setIsFavored(isCollected ? 1 : 0);
        this.collected = isCollected;
        String text;
        if (isCollected) {
            // In the collected state the icon is hidden and the label is drawn at 30% alpha, using
            // CO2 in dark skin and the topic's header text colour in light skin.
            iconView.setVisibility(GONE);
            boolean isDark = SkinHelper.isDarkSkin(getContext());
            if (isDark) {
                textView.setTextColor(SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO2), 0.3F));
            } else {
                textView.setTextColor(SkinHelper.applyAlpha(topicInfo.getTopicHeaderDynamicTextColor(), 0.3F));
            }
            text = "已收藏";
        } else {
            // In the uncollected state the icon is shown and tinted with the same colour as the
            // full-opacity label.
            iconView.setImageResource(R.drawable.topic_home_page_collect);
            iconView.setVisibility(VISIBLE);
            boolean isDark = SkinHelper.isDarkSkin(getContext());
            if (isDark) {
                textView.setTextColor(getContext().getResources().getColor(R.color.CO2));
                iconView.setColorFilter(getContext().getResources().getColor(R.color.CO2));
            } else {
                textView.setTextColor(topicInfo.getTopicHeaderDynamicTextColor());
                iconView.setColorFilter(topicInfo.getTopicHeaderDynamicTextColor());
            }
            text = "收藏";
        }
        textView.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        ServiceLocator.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        ServiceLocator.unregister(this);
    }

    public void setCollectStatus(@NonNull TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
        // The first state comes from collectHelper rather than from the bean's own flag. The
        // updateSkin call then strokes the border with the topic colour and applies that state
        // again.
        updateCollectStatus(topicInfo.getTopicId(), collectHelper.isCollected(topicInfo), topicInfo.getFavoriteNum());
        updateSkin();
    }

    @Override
    public void updateSkin() {
        if (SkinHelper.isDarkSkin(getContext())) {
            // Dark skin ignores the topic colour and draws a 1dp CO2 stroke over a CO9_1 fill.
            setBackground(SkinHelper.createStrokedDrawable(getResources().getColor(R.color.CO2), DensityUtils.dpToPx(getContext(), 1), getResources().getColor(R.color.CO9_1), cornerRadius));
        } else {
            // Light skin strokes the border with the topic header colour, or with CO2 when no
            // topic is set.
            final int borderColor = topicInfo != null ? topicInfo.getTopicHeaderDynamicTextColor() : getResources().getColor(R.color.CO2);
            setBackground(SkinHelper.createStrokedDrawable(borderColor, DensityUtils.dpToPx(getContext(), 1), getResources().getColor(R.color.CO9_1), cornerRadius));
        }
        if (topicInfo != null) {
            // Re-applies the stored state so the text and icon colours follow the new skin.
            updateCollectStatus(topicInfo.getTopicId(), collected, topicInfo.getFavoriteNum());
        }
    }
}
