/*
 * Click listener for the popup's report item. It holds every argument PostBookToolMenu.reportPost
 * needs, captured when the menu is built, and forwards them unchanged on click together with the
 * clicked view. showBookMenu uses it on pages other than page_post.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.Map;

final class ReportClickListener implements View.OnClickListener {

    private final PopupWindow window;
    private final Context context;
    /**
     * Raw Map of extra report parameters, passed through reportPost untouched to
     * PostActionMenu.reportPost.
     */
    private final Map map;
    private final String page;
    private final PostInfo postInfo;
    private final boolean isTypeOneOrTwo;
    private final boolean isTypeThree;
    private final Books books;
    private final TopicInfo topicInfo;

    ReportClickListener(
            PopupWindow window,
            Context context,
            Map map,
            String page,
            PostInfo postInfo,
            boolean isTypeOneOrTwo,
            boolean isTypeThree,
            Books books,
            TopicInfo topicInfo
    ) {
        this.window = window;
        this.context = context;
        this.map = map;
        this.page = page;
        this.postInfo = postInfo;
        this.isTypeOneOrTwo = isTypeOneOrTwo;
        this.isTypeThree = isTypeThree;
        this.books = books;
        this.topicInfo = topicInfo;
    }

    @Override
    public final void onClick(View view) {
        PostBookToolMenu.reportPost(window, context, map, page, postInfo, isTypeOneOrTwo, isTypeThree, books, topicInfo, view);
    }
}
