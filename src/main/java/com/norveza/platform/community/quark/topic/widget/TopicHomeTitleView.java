/*
 * Header block for the topic home page: a bold title with a leading tag icon, a collect toggle and
 * an expandable description. setData stores the topic, fills the description and the collect
 * state, then calls refreshTitle. refreshTitle recolours the title and description for the skin
 * and rebuilds the title text. Title and description both pass through buildBookNameSpans, with
 * listeners that report book-name link exposures and clicks for this page. refreshTitle can be
 * called again on a skin change and does nothing before setData.
 */
package com.norveza.platform.community.quark.topic.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.community.style.PostTrackUtils;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.topic.collect.TopicCollectWidget;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.DynamicDrawableSpanEx;
import com.norveza.platform.widgets.ExpandableTextView;
import com.norveza.platform.widgets.emoji.EmojiTextView;

public class TopicHomeTitleView extends FrameLayout {

    private EmojiTextView titleView;
    private TopicCollectWidget collectWidget;
    private ExpandableTextView descView;

    private TopicInfo topicInfo;

    public TopicHomeTitleView(@NonNull Context context) {
        this(context, null);
    }

    public TopicHomeTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qk_topic_home_header_title, this);
        titleView = findViewById(R.id.topic_header_title);
        titleView.getPaint().setFakeBoldText(true);
        // LinkMovementMethod lets the clickable book-name spans in the title receive taps.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        collectWidget = findViewById(R.id.topic_header_collect);
        collectWidget.setSizes(12, 14);
        descView = findViewById(R.id.topic_header_desc);
    }

    /**
     * Dark skin uses the fixed skin colour and light skin uses the topic's header colour. The
     * description is drawn at 0.8 alpha of that colour, and the expand label uses the colour
     * unchanged.
     */
    public void refreshTitle() {
        if (topicInfo == null) {
            return;
        }
        if (SkinHelper.isDarkSkin(getContext())) {
            titleView.setTextColor(getResources().getColor(R.color.CO2));
            descView.setTextColor(SkinHelper.applyAlpha(getResources().getColor(R.color.CO2), 0.8f));
            descView.applyExpandText(
                    "展开",
                    false,
                    getResources().getColor(R.color.CO2)
            );
        } else {
            int color = topicInfo.getTopicHeaderDynamicTextColor();
            titleView.setTextColor(color);
            descView.setTextColor(SkinHelper.applyAlpha(color, 0.8f));
            descView.applyExpandText(
                    "展开",
                    false,
                    color
            );
        }
        String topicTitle = topicInfo.getTopicTitle();
        // With an empty title the text is not touched and keeps whatever was shown before.
        if (!TextUtils.isEmpty(topicTitle)) {
            CharSequence formatTitle = CommunityUtils.buildBookNameSpans(
                    getContext(),
                    null,
                    null,
                    topicTitle,
                    new CommunityUtils.BookNameClickListener() {
                        @Override
                        public void onBookNameClick(String bookName) {
                            // The listener reads the field through TopicHomeTitleView.this when
                            // the event fires, so it reports the topic currently set rather than
                            // the one present when the spans were built.
                            PostTrackUtils.trackBookNameClick(
                                    "page_topic",
                                    "link_clk",
                                    null,
                                    TopicHomeTitleView.this.topicInfo,
                                    bookName,
                                    null,
                                    null,
                                    null
                            );
                        }

                        @Override
                        public void onBookNameStyled(boolean isLink, String bookName) {
                            // Only book names styled as links are reported as exposed.
                            if (isLink) {
                                PostTrackUtils.trackBookNameExpose(
                                        "page_topic",
                                        "link_expose",
                                        null,
                                        TopicHomeTitleView.this.topicInfo,
                                        bookName,
                                        null,
                                        null
                                );
                            }
                        }

                        @Override
                        public void onBookNameShown() {

                        }
                    }
            );
            // The tag icon is tinted like the title, so a rerun of refreshTitle after a skin
            // change recolours it too.
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.topic_detail_header_title_tag);
            if (SkinHelper.isDarkSkin(getContext())) {
                SkinHelper.tintDrawable(drawable, getResources().getColor(R.color.CO2));
            } else {
                SkinHelper.tintDrawable(drawable, topicInfo.getTopicHeaderDynamicTextColor());
            }
            // Bounds are set to the intrinsic size because the span draws the drawable with
            // whatever bounds it holds.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            DynamicDrawableSpanEx span1 = new DynamicDrawableSpanEx(
                    drawable,
                    4
            );
            span1.setOffsets(0, DensityUtils.dp(getContext(), 4), 0, 0);
            // The one-character string only carries the image span, which draws in place of that
            // character; concatenating puts the icon in front of the formatted title.
            SpannableString spannableString = new SpannableString("-");
            spannableString.setSpan(span1, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(TextUtils.concat(spannableString, formatTitle));
        }
    }

    /**
     * Bottom edge of the collect widget in this view's coordinates, which is 0 before layout.
     */
    public int getCollectBottom() {
        return collectWidget.getBottom();
    }

    public void setData(@NonNull TopicInfo topicInfo) {
        this.topicInfo = topicInfo;

        String desc = CommunityUtils.collapseBlankLines(topicInfo.getTopicDescription());
        // The description is hidden when the text left after collapsing blank lines is empty.
        if (!TextUtils.isEmpty(desc)) {
            descView.setVisibility(VISIBLE);
            CharSequence formatDesc = CommunityUtils.buildBookNameSpans(
                    getContext(),
                    null,
                    null,
                    desc,
                    new CommunityUtils.BookNameClickListener() {
                        @Override
                        public void onBookNameClick(String bookName) {
                            PostTrackUtils.trackBookNameClick(
                                    "page_topic",
                                    "link_clk",
                                    null,
                                    TopicHomeTitleView.this.topicInfo,
                                    bookName,
                                    null,
                                    null,
                                    null
                            );
                        }

                        @Override
                        public void onBookNameStyled(boolean isLink, String bookName) {
                            if (isLink) {
                                PostTrackUtils.trackBookNameExpose(
                                        "page_topic",
                                        "link_expose",
                                        null,
                                        TopicHomeTitleView.this.topicInfo,
                                        bookName,
                                        null,
                                        null
                                );
                            }
                        }

                        @Override
                        public void onBookNameShown() {

                        }
                    }
            );
            descView.setText(formatDesc);
        } else {
            descView.setVisibility(GONE);
        }

        // Topics created by the user get no collect toggle; any other topic shows it with its
        // current collect state.
        if (!topicInfo.isSelfCreate()) {
            collectWidget.setVisibility(VISIBLE);
            collectWidget.setCollectStatus(topicInfo);
        } else {
            collectWidget.setVisibility(GONE);
        }
        // Runs last because it needs the topic stored above and also recolours the description
        // filled here.
        refreshTitle();
    }
}
