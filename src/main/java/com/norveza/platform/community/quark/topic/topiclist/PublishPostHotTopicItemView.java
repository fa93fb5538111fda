/*
 * Displays one hot-topic row for the publish-post flow: a fixed topic icon, a bold title, a
 * corner-mark image and a formatted view count, all inflated from one layout. Callers set
 * searchMode first and then pass a TopicInfo to setTopicInfo, which reads the flag only while
 * binding, so changing the mode afterwards does not redraw the title. Skin colours follow the
 * attach lifecycle: attaching registers with SkinHelper and recolours at once, and detaching
 * unregisters. onClick opens the topic detail page for the bound topic once the ClickUtils check
 * passes.
 */
package com.norveza.platform.community.quark.topic.topiclist;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NumberFormatUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;
import colorfilter.ConfigHelper;

public class PublishPostHotTopicItemView extends ConstraintLayout implements SkinAware, View.OnClickListener {

    private ImageView cornerMarkView;
    private ImageView topicIconView;
    private TextView topicNameView;
    private TextView pvInfoView;
    /**
     * Stays null until setTopicInfo runs, so getTopicInfo and onClick may see null.
     */
    private TopicInfo topicInfo;

    /**
     * Read only inside setTopicInfo; set it before binding for it to take effect.
     */
    private boolean searchMode = false;

    public PublishPostHotTopicItemView(Context context) {
        super(context);
        initViews(context);
    }

    public PublishPostHotTopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PublishPostHotTopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this view as the parent, so the lookups below find the children by id
        // inside this row.
        View.inflate(context, R.layout.qk_publish_post_topic_hot_topic_item, this);
        topicIconView = findViewById(R.id.topic_icon);
        topicIconView.setImageResource(R.drawable.topic_home_name_icon);
        topicNameView = findViewById(R.id.topic_name);
        TextPaint paint = topicNameView.getPaint();
        // Bolds the title through its paint instead of a bold typeface.
        paint.setFakeBoldText(true);
        pvInfoView = findViewById(R.id.topic_pv_info);
        cornerMarkView = findViewById(R.id.topic_corner_mark);
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(this.getContext(), this);
        // Recolours at attach time because skin changes made while detached were not delivered.
        this.applySkin();
    }

    @Override
    public void onClick(View v) {
        // Continues only when isFastClick returns true; any other click is dropped.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (topicInfo != null) {
            CommunityUtils.openTopicDetail(topicInfo);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(this.getContext(), this);
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setTopicInfo(@NonNull TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
        if (searchMode) {
            // In search mode the title goes through createColoredText; otherwise the plain title
            // is shown.
            topicNameView.setText(CommunityUtils.createColoredText(getContext(), topicInfo.getTopicTitle()));
        } else {
            topicNameView.setText(topicInfo.getTopicTitle());
        }
        // Corner-mark size is 24 dp converted to pixels for the current screen.
        int size = DensityUtils.dpToPx(getContext(), 24.0F);
        CommunityUtils.loadCornerMark(cornerMarkView, this.topicInfo, size, null);

        // Formats the view count for the locale and appends a fixed text suffix.
        pvInfoView.setText(NumberFormatUtils.formatCountByLocale(topicInfo.getTopicPv()) + "次浏览");
    }

    @Override
    public void applySkin() {
        // A 0.1 factor on dark skins and 0 otherwise feeds the corner-mark colour filter.
        float darkenFactor = SkinHelper.isDarkSkin(getContext()) ? 0.1f : 0f;
        cornerMarkView.setColorFilter(ConfigHelper.buildColorFilter(darkenFactor));

        // Tints the topic icon with CO1, which is re-read on each skin change.
        topicIconView.setColorFilter(getResources().
                getColor(R.color.CO1));
    }
}
