/*
 * Shows one hot-topic banner entry from an inflated layout: an icon, the topic title, a
 * locale-formatted interaction count with a fixed suffix and a corner mark. While attached to a
 * window it is registered both as a skin listener and with CallbackRegistry, and both
 * registrations are removed on detach. Collect-status callbacks update the stored TopicInfo when
 * the topic id matches, and applySkin recolors the icon, texts and corner mark for day or night.
 */
package com.norveza.platform.community.quark.home.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.topic.TopicCollectCallback;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.framework.util.NumberFormatUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.emoji.EmojiTextView;

import locator.BaseCallback;
import callback.CallbackRegistry;
import appconfig.ConfigHelper;
import b60.SkinAware;

public class HotTopicBannerItemView extends ConstraintLayout implements SkinAware, TopicCollectCallback, BaseCallback {

    private final Context context;
    private TopicInfo topicInfo;
    private ImageWidget iconView;
    private EmojiTextView titleView;
    private TextWidget pvView;
    private ImageView cornerMark;

    public HotTopicBannerItemView(@NonNull Context context) {
        this(context, null);
    }

    public HotTopicBannerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotTopicBannerItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View.inflate(context, R.layout.qk_hot_topic_banner_item_view, this);
        iconView = findViewById(R.id.hot_topic_iv_icon);
        titleView = findViewById(R.id.hot_topic_tv_name);
        pvView = findViewById(R.id.hot_topic_tv_pv);
        cornerMark = findViewById(R.id.topic_corner_mark);
    }

    @Override
    protected void onAttachedToWindow() {
        // applySkin runs on every attach so a skin change made while the view was detached is
        // picked up.
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
        CallbackRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        CallbackRegistry.unregister(this);
    }

    @Override
    public void onCollectStatusChanged(@NonNull String topicId, boolean collected) {
        Logger.debug("HotTopicBannerItemView", "onCountChange topicId = " + topicId +
                ", increase = " + collected + ", this.topicId = " + (topicInfo == null ? "" : topicInfo.getTopicId()), true);
        if (topicInfo != null && TextUtils.equals(topicInfo.getTopicId(), topicId)) {
            topicInfo.updatePostNum(collected);
        }
    }

    public void setItemTopicInfo(TopicInfo topicInfo) {
        // A null topic is ignored, keeping the previous topic and its callback matching.
        if (topicInfo == null) {
            return;
        }

        // Kept so later collect-status callbacks can be matched by topic id.
        this.topicInfo = topicInfo;

        titleView.setText(topicInfo.getTopicTitle());

        // The count comes from the topic's pv value formatted for the locale, not from the post
        // number that collect callbacks update.
        String pvValue = NumberFormatUtils.formatCountByLocale(topicInfo.getTopicPv());
        pvView.setText(pvValue + "互动");
        pvView.getPaint().setFakeBoldText(true);

        // The corner mark is loaded for a 24dp size, converted to pixels here.
        CommunityUtils.loadCornerMark(cornerMark, topicInfo, DensityUtils.dpToPx(context, 24), null);
    }

    public void setPageName(String pageName) {

    }

    public void setModuleName(String moduleName) {

    }

    @Override
    public void applySkin() {
        iconView.setImageResource(R.drawable.hot_topic_item_icon_v2);
        iconView.setColorFilter(getContext().getResources().getColor(R.color.CO1));
        pvView.setTextColor(getContext().getResources().getColor(R.color.CO4));
        titleView.setTextColor(getContext().getResources().getColor(R.color.CO1));
        // The corner mark gets a filter built from 0.1 in night mode and 0 in day mode.
        cornerMark.setColorFilter(ConfigHelper.createColorFilter(SkinHelper.isNightMode(getContext()) ? 0.1f : 0.f));
    }
}
