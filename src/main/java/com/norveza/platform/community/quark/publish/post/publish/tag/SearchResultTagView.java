/*
 * Renders one topic search suggestion: the tag name colored through CommunityUtils, then either a
 * create label for a tag flagged as created or a row with its post count and view count. Counts of
 * 100,000,000 or more show in units of 亿, counts of 10,000 or more in units of 万, and smaller ones
 * as the plain number. The two shorter constructors chain into the three-argument one, which
 * inflates the layout and looks up every child view once.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;

import java.text.DecimalFormat;

/**
 * 话题联想的item
 */
public class SearchResultTagView extends RelativeLayout {

    /**
     * 话题名称
     */
    private final TextView titleView;

    /**
     * 创建文案
     */
    private final TextView createView;

    /**
     * 信息模块的view
     */
    private final View infoLayout;

    /**
     * 内容数量
     */
    private final TextView contentNumView;

    /**
     * 内容文案
     */
    private final TextView contentNameView;

    /**
     * 浏览量数量
     */
    private final TextView likeNumView;

    /**
     * 浏览量文案
     */
    private final TextView likeNameView;

    /**
     * 话题信息
     */
    private TagInfo tagInfo;

    public SearchResultTagView(Context context) {
        this(context, null);
    }

    public SearchResultTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.qk_publish_tag_search_item, this);

        titleView = findViewById(R.id.title);
        createView = findViewById(R.id.create);
        infoLayout = findViewById(R.id.info_layout);
        contentNumView = findViewById(R.id.content_num);
        contentNameView = findViewById(R.id.content_name);
        likeNumView = findViewById(R.id.like_num);
        likeNameView = findViewById(R.id.like_name);
    }

    public TagInfo getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(TagInfo tagInfo) {
        this.tagInfo = tagInfo;

        // tagInfo must not be null; the name goes through CommunityUtils rather than being set as
        // plain text.
        CharSequence charSequence = CommunityUtils.createColoredText(getContext(), tagInfo.getTagName());

        titleView.setText(charSequence);

        // A created tag hides the whole statistics row, so no counts are formatted.
        if (tagInfo.isCreated()) {
            createView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
        } else {
            createView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);

            // The pattern always prints one decimal; with the thresholds below, the scaled value
            // is at least 1, so for example 12345 / 10000 = 1.2345 prints "1.2".
            DecimalFormat decimalFormat = new DecimalFormat("#.0");

            final int postNum = tagInfo.getPostNum();
            // For example, 250000000 gives "2.5" with 亿内容, while 9999 stays "9999" with 内容.
            if (postNum >= 100000000) {
                contentNumView.setText(decimalFormat.format(tagInfo.getPostNum() / 100000000d));
                contentNameView.setText("亿内容");
            } else if (postNum >= 10000) {
                contentNumView.setText(decimalFormat.format(tagInfo.getPostNum() / 10000d));
                contentNameView.setText("万内容");
            } else {
                contentNumView.setText(String.valueOf(tagInfo.getPostNum()));
                contentNameView.setText("内容");
            }

            final int tagPv = tagInfo.getTagPv();
            // The view count uses the same thresholds; for example, 15000 gives "1.5" with 万浏览量.
            if (tagPv >= 100000000) {
                likeNumView.setText(decimalFormat.format(tagInfo.getTagPv() / 100000000d));
                likeNameView.setText("亿浏览量");
            } else if (tagPv >= 10000) {
                likeNumView.setText(decimalFormat.format(tagInfo.getTagPv() / 10000d));
                likeNameView.setText("万浏览量");
            } else {
                likeNumView.setText(String.valueOf(tagInfo.getTagPv()));
                likeNameView.setText("浏览量");
            }
        }
    }
}
