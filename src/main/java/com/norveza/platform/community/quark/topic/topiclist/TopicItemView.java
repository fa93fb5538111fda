/*
 * Renders one topic card showing icon, bold title, corner mark, view and post counts, an optional
 * in-circle tag and an optional go-to-detail arrow. Callers configure it with the setters and then
 * bind a TopicInfo through setTopicInfo. showInCircleTag and searchMode are read during binding,
 * and showCardBg is read in applySkin, which first runs on attach. Set each flag before the step
 * that reads it. SkinHelper registration is tied to attach and detach. When the go-to-detail view
 * is enabled, this view becomes its own click listener and opens the topic detail page.
 */
package com.norveza.platform.community.quark.topic.topiclist;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import background.RoundBackground;

public class TopicItemView extends ConstraintLayout implements SkinAware, View.OnClickListener {

    private ImageView cornerMarkView;
    private ImageView topicIconView;
    private TextView topicNameView;
    private TextView pvInfoView;
    private TextView postInfoView;
    private LinearLayout gotoDetailLayout;
    private ImageView gotoDetailArrow;
    private TextView circleTagView;

    /**
     * Null until setTopicInfo runs; getTopicInfo and onClick may see null.
     */
    private TopicInfo topicInfo;
    /**
     * Read only by applySkin, so it must be set before attach or before a skin change to take
     * effect.
     */
    private boolean showCardBg;
    /**
     * Read only by setTopicInfo; the tag also needs the topic itself to be in a circle.
     */
    private boolean showInCircleTag;
    private boolean searchMode = false;

    public TopicItemView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.qk_topic_view_topic_item, this);
        topicIconView = findViewById(R.id.topic_icon);
        topicNameView = findViewById(R.id.topic_name);
        pvInfoView = findViewById(R.id.topic_pv_info);
        cornerMarkView = findViewById(R.id.topic_corner_mark);
        postInfoView = findViewById(R.id.topic_post_info);
        TextView displayInfoView = findViewById(R.id.topic_display_info);
        circleTagView = findViewById(R.id.topic_circle_tag);
        gotoDetailLayout = findViewById(R.id.topic_right_goto_detail);
        gotoDetailArrow = findViewById(R.id.topic_right_goto_detail_arrow);

        topicIconView.setImageResource(R.drawable.topic_home_name_icon);
        TextPaint paint = topicNameView.getPaint();
        // Bolds the title through its paint instead of a bold typeface.
        paint.setFakeBoldText(true);
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public TextView getTopicNameView() {
        return topicNameView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(this.getContext(), this);
        // Recolours on attach because skin changes made while detached were not received.
        this.applySkin();
    }

    @Override
    public void onClick(View v) {
        // Continues only when isFastClick returns true; other clicks are dropped.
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

    public void setShowCardBg(boolean showCardBg) {
        this.showCardBg = showCardBg;
    }

    public void setShowGoToTopicDetailView(boolean show) {
        // A View holds a single OnClickListener, so passing true replaces any listener set
        // earlier, such as the TopicItemClickListener that TopicListView installs. Passing false
        // only hides the layout and leaves the current listener in place.
        gotoDetailLayout.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            this.setOnClickListener(this);
        }
    }

    public void setShowInCircleTag(boolean showInCircleTag) {
        this.showInCircleTag = showInCircleTag;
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
        // Corner-mark size is 24 dp converted to pixels.
        int size = DensityUtils.dpToPx(getContext(), 24.0F);
        CommunityUtils.loadCornerMark(cornerMarkView, this.topicInfo, size, null);

        pvInfoView.setText(NumberFormatUtils.formatCountByLocale(topicInfo.getTopicPv()) + "次浏览");
        // View and post counts are each locale-formatted and followed by a fixed text suffix.
        postInfoView.setText(NumberFormatUtils.formatCountByLocale(topicInfo.getPostNum()) + "个帖子");
        // The tag is shown only when both conditions hold. Otherwise it is set to GONE, so a
        // recycled card never keeps a tag from an earlier topic.
        if (showInCircleTag && topicInfo.isInCircle()) {
            circleTagView.setVisibility(VISIBLE);
        } else {
            circleTagView.setVisibility(GONE);
        }
    }

    @Override
    public void applySkin() {
        // The rounded CO9 card background with an 8 dp radius is rebuilt on each skin change. When
        // the flag is off, the existing background is left untouched.
        if (showCardBg) {
            int bgColor = getResources().getColor(R.color.CO9);
            int radios = DensityUtils.dpToPx(getContext(), 8.0F);
            setBackground(RoundBackground.createBackground(bgColor, radios));
        }
        // Masks the CO1 color down to a faint alpha for the tag background
        int alphaMask = 0xaffffff;
        int bgColor = getResources().getColor(R.color.CO1) & alphaMask;
        // Rebuilds the tag background with 2 dp corners so it follows the current CO1.
        circleTagView.setBackground(RoundBackground.createBackground(bgColor, DensityUtils.dpToPx(getContext(), 2.0F)));

        // A 0.1 factor on dark skins and 0 otherwise feeds the corner-mark colour filter.
        float darkenFactor = SkinHelper.isDarkSkin(getContext()) ? 0.1f : 0f;
        cornerMarkView.setColorFilter(ConfigHelper.buildColorFilter(darkenFactor));

        // The arrow is tinted CO3 and the icon CO1, both re-read on each skin change.
        gotoDetailArrow.setColorFilter(getContext().getResources().
                getColor(R.color.CO3));
        topicIconView.setColorFilter(getResources().
                getColor(R.color.CO1));
    }
}
