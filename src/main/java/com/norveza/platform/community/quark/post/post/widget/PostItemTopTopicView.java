/*
 * Shows the topic a post belongs to as a tappable pill in a post list item. bindData fills the
 * title, resets the corner-mark views and starts loading a corner mark; afterwards the static
 * dispatchSetData path reveals the mark, but only for the topic that is still bound. The
 * detail-page, highlight-mode and tag-height setters are read during bindData, so they take effect
 * only if called before it. Taps open the topic detail and send a click event, and onRefresh sends
 * one exposure event per post; both use the stat page and page source set on the view.
 * updateBackground draws the rounded, stroked background and reapplies the status-based text
 * color.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.detail.widget.DetailWidgetListener;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickThrottle;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.widgets.ImageWidget;

import locator.ServiceLocator;
import app.service.api.EventService;

import java.util.HashMap;

/**
 * 帖子列表 topic
 */
public class PostItemTopTopicView extends ConstraintLayout implements DetailWidgetListener {

    private final ImageView topicIcon;
    private final TextView topicTitle;
    private final View topicBgView;
    private final ImageWidget topicTagView;
    private final View marginView;
    /**
     * Topic currently bound. Its status is checked on click and for colors, and its identity is
     * checked by applyTopicVisibility.
     */
    private TopicInfo topicInfo;
    /**
     * Used as both page arguments of the click and exposure events, and as the prefix of the
     * exposure event name.
     */
    private String statPage;
    private boolean detailPage;
    private boolean highlightMode;
    private PostInfo postInfo;
    /**
     * Passed to the corner-mark loader as its height limit.
     */
    private int topicTagMaxHeight;
    /**
     * The values 9 and 8 pick the page_name sent with the click event; any other value sends no
     * page_name.
     */
    private int pageFrom;

    public PostItemTopTopicView(Context context) {
        this(context, null);
    }

    public PostItemTopTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.qk_topic_view_at_post_item_view, this);
        topicIcon = findViewById(R.id.topic_icon);
        topicTitle = findViewById(R.id.tv_topic_title);
        topicBgView = findViewById(R.id.tv_topic_bg);
        topicTagView = findViewById(R.id.iv_topic_tag);
        marginView = findViewById(R.id.margin_view);

        // Continues only when ClickThrottle.isFastClick() returns true. Only a topic with status 2
        // opens a detail page and is tracked; any other status ignores the tap.
        setOnClickListener(v -> {
            if (!ClickThrottle.isFastClick()) {
                return;
            }
            if (topicInfo != null && topicInfo.getStatus() == 2) {
                CommunityUtils.openTopicDetail(topicInfo);
                EventService eventService = ServiceLocator.requireService(EventService.class);
                final HashMap<String, String> properties = new HashMap<>();
                // The topic_id comes from the post's first topic, which may differ from the topic
                // bound to this view. It is left out when the post has no first topic.
                TopicInfo firstTopic = postInfo.getFirstTopic();
                if (firstTopic != null) {
                    properties.put("topic_id", firstTopic.getTopicId());
                }
                properties.put("post_id", postInfo.getPostId());
                properties.put("post_type", String.valueOf(postInfo.getPostType()));
                if (pageFrom == 9) {
                    properties.put("page_name", "关注");
                } else if (pageFrom == 8) {
                    properties.put("page_name", "发现");
                }
                eventService.trackClick(statPage, statPage, "topic_entry_clk", properties);
            }
        });
    }

    /**
     * Status 2 gets CO1 on both the title and the icon, and any other status gets CO3_1. With no
     * topic bound, nothing changes.
     */
    private void updateTextColor() {
        if (topicInfo != null) {
            if (topicInfo.getStatus() == 2) {
                topicTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.CO1));
                topicIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.CO1));
            } else {
                topicTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.CO3_1));
                topicIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.CO3_1));
            }
        }
    }

    /**
     * Acts only when the given topic is the very object bound now, so a call carrying a topic from
     * an earlier bind leaves a rebound view alone. Passing show as false does nothing, because
     * bindData has already hidden these views.
     */
    private void applyTopicVisibility(@NonNull TopicInfo topicInfo, int topMaxWidth, boolean show) {
        if (this.topicInfo != null && this.topicInfo == topicInfo) {
            if (show) {
                topicTagView.setVisibility(VISIBLE);
                marginView.setVisibility(VISIBLE);
                topicTitle.setPadding(0, 0, topMaxWidth, 0);
            }
        }
    }

    /**
     * Static entry point that lets other classes reach the private applyTopicVisibility.
     */
    public static void dispatchSetData(PostItemTopTopicView postItemTopTopicView, TopicInfo topicInfo, int topMaxWidth, boolean show) {
        postItemTopTopicView.applyTopicVisibility(topicInfo, topMaxWidth, show);
    }

    @Override
    public void onRefresh() {
        // The isTopicExpose flag is stored on the PostInfo, so the exposure is sent once per post
        // object no matter how often onRefresh runs.
        if (postInfo != null && postInfo.getTmpParam("isTopicExpose") != Boolean.TRUE) {
            postInfo.putTmpParam("isTopicExpose", true);
            String statPage = this.statPage;
            PostInfo postInfo = this.postInfo;
            final HashMap<String, String> properties = new HashMap<>();
            properties.put("post_id", postInfo.getPostId());
            // is_cached is added only when the post was marked as coming from cached data.
            if (postInfo.getTmpParam("cacheData") == Boolean.TRUE) {
                properties.put("is_cached", "1");
            }
            // The event name is the stat page plus a suffix; for example, "home" gives
            // "home_topic_entry_expose".
            ServiceLocator.getService(EventService.class).trackExposure(statPage, statPage, statPage + "_topic_entry_expose", properties);
        }
    }

    public void bindData(@NonNull PostInfo postInfo, @NonNull TopicInfo topicInfo) {
        this.postInfo = postInfo;
        this.topicInfo = topicInfo;

        CharSequence sequence = topicInfo.getTopicTitle();
        if (this.highlightMode) {
            sequence = CommunityUtils.createColoredText(this.getContext(), topicInfo.getTopicTitle());
        }
        topicTitle.setText(sequence);
        // Every bind resets the views to the no-mark state, so a reused view does not keep the
        // previous topic's corner mark or padding. Only applyTopicVisibility makes the tag and
        // spacer visible again.
        topicTagView.setVisibility(View.GONE);
        marginView.setVisibility(View.GONE);
        topicTitle.setPadding(0, 0, DensityUtils.dip2px(getContext(), 10), 0);
        if (topicInfo.isCornerMarkValid()) {
            // Detail pages use a 20dp spacer and a 5dp margin value; list items use 15dp and 4dp.
            marginView.getLayoutParams().width = DensityUtils.dip2px(getContext(), this.detailPage ? 20 : 15);
            final int topicMarginRight = DensityUtils.dip2px(getContext(), this.detailPage ? 5 : 4);
            CommunityUtils.loadCornerMark(topicTagView, topicInfo, topicTagMaxHeight, new TopicTopClickListener(this, topicInfo, topicMarginRight));
        }

        updateTextColor();
    }

    public void setDetailPage(boolean detailPage) {
        this.detailPage = detailPage;
    }

    public void setHighlightMode(boolean highlightMode) {
        this.highlightMode = highlightMode;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public void setStatPage(String statPage) {
        this.statPage = statPage;
    }

    public void setTopicTagMaxHeight(int topicTagMaxHeight) {
        this.topicTagMaxHeight = topicTagMaxHeight;
    }

    public void updateBackground() {
        // The radius is half the layout-params height, which gives fully rounded ends; for
        // example, a 60px height gives a 30px radius. The view therefore needs layout params with
        // a pixel height before this runs.
        final int radius = getLayoutParams().height / 2;
        GradientDrawable drawable = DrawableUtils2.createStrokeDrawable(getContext().getResources().getColor(R.color.CO5), 1,
                ContextCompat.getColor(getContext(), R.color.CO30_1), radius);
        topicBgView.setBackgroundDrawable(drawable);
        updateTextColor();
    }
}
