/*
 * A topic card showing a title with a "#" prefix and a view count. Its background and text colors
 * follow the skin; they are set at construction, again on every attach, and through the skin
 * listener while attached. The content and tag views are styled here but never filled.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NumberFormatUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class CircleDetailTopicItemView  extends ConstraintLayout implements SkinAware {
    private final TextView titleView;
    private final TextView contentView;

    private final TextView joinNumView;
    private final TextView tagsView;
    private final Context context;

    public CircleDetailTopicItemView(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailTopicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDetailTopicItemView(@NonNull Context context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        this.context = context;

        View root = LayoutInflater.from(context).inflate(R.layout.qk_circle_detail_topic_view, this);

        titleView = root.findViewById(R.id.tv_topic_name);
        contentView = root.findViewById(R.id.tv_topic_content);
        joinNumView = root.findViewById(R.id.tv_topic_join_num);
        tagsView = root.findViewById(R.id.tv_topic_tags);

        // Applied again in onAttachedToWindow, because the listener is unregistered while detached
        // and a skin change made then would otherwise be missed.
        applySkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Context context = getContext();
        SkinHelper.registerSkinListener(context, this);
        applySkin();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        final Context context = getContext();
        SkinHelper.unregisterSkinListener(context, this);
    }


    public void setCircleTopicInfo(TopicInfo topicInfo) {

        // With null input, the view keeps whatever it showed before.
        if (topicInfo == null) {
            return;
        }

        String topicName = topicInfo.getTopicTitle();
        // The view count comes from getTopicPv.
        long topicJoinNumber = topicInfo.getTopicPv();


        // "abc" becomes "#abc" and "#abc" stays as it is. An empty title leaves the previous text.
        if (!TextUtils.isEmpty(topicName)) {
            if (topicName.startsWith("#")) {
                titleView.setText(topicName);
            } else {
                titleView.setText("#" + topicName);
            }
        }

        String currentCount = NumberFormatUtils.formatCountByLocale((long) topicJoinNumber);
        // The label is the formatted count plus 人围观 ("people watching").
        String joinText = currentCount + "人围观";
        joinNumView.setText(joinText);
    }

    @Override
    public void applySkin() {
        int r = DensityUtils.dpToPx(getContext(), 8.0F);
        // A light skin gets black at alpha 0.14 and a dark skin gets white at alpha 0.14, both
        // with 8dp corners.
        if (!SkinHelper.isDarkSkin(getContext())) {
            setBackground(SkinHelper.createRoundRectDrawable(
                    SkinHelper.applyAlpha((int) 0xFF000000, 0.14F),
                    r, r, r, r
            ));
        } else {
            setBackground(SkinHelper.createRoundRectDrawable(
                    SkinHelper.applyAlpha((int) 0xFFFFFFFF, 0.14F),
                    r, r, r, r
            ));
        }

        titleView.setTextColor(context.getResources().getColor(R.color.CO25));
        contentView.setTextColor(context.getResources().getColor(R.color.CO25));
        joinNumView.setTextColor(context.getResources().getColor(R.color.CO25));
        // This alpha applies to the whole view, on top of the CO25 text color.
        joinNumView.setAlpha(0.5F);
        tagsView.setTextColor(context.getResources().getColor(R.color.CO25));

        // The tags view gets 2dp corners filled with CO13 at full alpha.
        int r1 = DensityUtils.dpToPx(getContext(), 2.0F);
        tagsView.setBackground(SkinHelper.createRoundRectDrawable(
                SkinHelper.applyAlpha(context.getResources().getColor(R.color.CO13), 1.0F),
                r1, r1, r1, r1));

    }
}
