/*
 * Builds and shows a post title from three parts: an optional label prefix for post type 1, book
 * names turned into clickable spans with tracking, and search highlights in highlight mode. In
 * highlight mode, the highlight markers are parsed out first and the clean text goes through the
 * book-name builder. The highlight ranges are then shifted past any drawable spans that builder
 * inserted, and only then applied. The tracking callbacks read statPage and headerOwner when they
 * fire, but highlightMode is read at bind time, so setHighlightMode must be called before
 * bindTitle.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.templates.utils.TemplateTextUtils;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.widgets.DynamicDrawableSpanEx;
import com.norveza.platform.widgets.MultiFuncTextView;

import app.community.style.PostTrackUtils;

import java.util.ArrayList;
import java.util.List;

public class PostTitleView extends MultiFuncTextView {

    private boolean highlightMode;
    private String statPage;
    private String headerOwner;

    public PostTitleView(@NonNull Context context) {
        this(context, null);
    }

    public PostTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDeliverClickEvent(true);
    }

    public void bindTitle(PostInfo postInfo, boolean highlightTitle) {
        CharSequence prefix = "";
        if (postInfo.getPostType() == 1) {
            // Uses label style 2 when highlightTitle is true, otherwise style 1.
            ReplacementSpan labelSpan = PostLabelSpan.createLabelSpan(getContext(), "求书", highlightTitle ? 2 : 1);
            // A single space carries the ReplacementSpan, which draws the label in the space's
            // place.
            SpannableString prefixSpan = new SpannableString(" ");
            prefix = prefixSpan;
            prefixSpan.setSpan(labelSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Clicks send link_clk with the header owner, each shown book name increments the post's
        // book-link count, and styled names send link_expose. All of them report the position
        // "title".
        CommunityUtils.BookNameClickListener clickListener = new CommunityUtils.BookNameClickListener() {
            @Override
            public void onBookNameClick(String bookName) {
                PostTrackUtils.trackBookNameClick(statPage, "link_clk", postInfo, postInfo.getFirstTopic(),
                        bookName, headerOwner, "title", null);
            }

            @Override
            public void onBookNameShown() {
                postInfo.addBookLinkCount();
            }

            @Override
            public void onBookNameStyled(boolean styled, String bookName) {
                if (styled) {
                    PostTrackUtils.trackBookNameExpose(statPage, "link_expose", postInfo, postInfo.getFirstTopic(),
                            bookName, "title", null);
                }
            }
        };

        final Context context = getContext();
        String postTitle = postInfo.getTitle();
        TemplateTextUtils.HighlightResult titleResult = null;
        if (highlightMode) {
            // parseHighlight returns the text with its markers removed, plus the ranges to
            // highlight in that text.
            titleResult = TemplateTextUtils.parseHighlight(postTitle);
            postTitle = titleResult.text;
        }

        // The builder may return a Spannable with drawable spans added, so offsets in its result
        // can differ from those in postTitle.
        CharSequence title = CommunityUtils.buildBookNameSpans(context, postInfo, "contentlink", postTitle, clickListener);

        if (titleResult != null) {
            List<Pair<Integer, Integer>> ranges = titleResult.ranges;
            if (ranges != null && ranges.size() > 0) {
                if (title instanceof Spannable) {
                    // 已有 DynamicDrawableSpanEx 时，需要把高亮范围向后调整
                    Spannable spannableStr = (Spannable) title;
                    DynamicDrawableSpanEx[] dynamicDrawableSpans = spannableStr.getSpans(0, title.length(),
                            DynamicDrawableSpanEx.class);
                    if (dynamicDrawableSpans != null && dynamicDrawableSpans.length != 0) {
                        // The span start positions are collected so the highlight ranges can be
                        // moved past them.
                        int dynamicDrawableSpanCount = dynamicDrawableSpans.length;
                        int[] dynamicDrawableSpanStarts = new int[dynamicDrawableSpanCount];
                        for (int i = 0; i < dynamicDrawableSpans.length; i++) {
                            dynamicDrawableSpanStarts[i] = spannableStr.getSpanStart(dynamicDrawableSpans[i]);
                        }

                        List<Pair<Integer, Integer>> adjustRanges = new ArrayList<>();
                        int adjust = 0;
                        // adjust counts the drawable spans already passed and shifts each index by
                        // one per span. It carries across ranges, so both lists are walked in the
                        // order given. Example: text "abcdef", range (2,4) and one span starting
                        // at 1. Start 2 is greater than 1, so adjust becomes 1 and start becomes
                        // 3. End is 4+1 = 5, giving the range (3,5).
                        for (Pair<Integer, Integer> range : ranges) {
                            int start = range.first + adjust;
                            while (adjust < dynamicDrawableSpanCount && start > dynamicDrawableSpanStarts[adjust]) {
                                adjust++;
                                start++;
                            }
                            int end = range.second + adjust;
                            while (adjust < dynamicDrawableSpanCount && end > dynamicDrawableSpanStarts[adjust]) {
                                adjust++;
                                end++;
                            }

                            // 调整之后的范围
                            adjustRanges.add(new Pair<>(start, end));
                        }

                        TemplateTextUtils.applyHighlight(spannableStr, adjustRanges,
                                context.getResources().getColor(R.color.CO13),
                                context.getResources().getColor(R.color.night_CO13));
                    } else {
                        // 没有不需要处理的Span,直接处理即可
                        SpannableString spanString = new SpannableString(postTitle);
                        title = spanString;
                        TemplateTextUtils.applyHighlight(spanString, ranges,
                                context.getResources().getColor(R.color.CO13),
                                context.getResources().getColor(R.color.night_CO13));
                    }
                } else if (title instanceof String) {
                    SpannableString spanString = new SpannableString(postTitle);
                    title = spanString;
                    TemplateTextUtils.applyHighlight(spanString, ranges,
                            context.getResources().getColor(R.color.CO13),
                            context.getResources().getColor(R.color.night_CO13));
                }
            }
        }
        // The label prefix is empty unless the post type is 1.
        setText(TextUtils.concat(prefix, title));
    }

    public void setHeaderOwner(String headerOwner) {
        this.headerOwner = headerOwner;
    }

    public void setHighlightMode(boolean highlightMode) {
        this.highlightMode = highlightMode;
    }

    public void setStatPage(String statPage) {
        this.statPage = statPage;
    }
}
