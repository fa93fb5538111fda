/*
 * A pinned-post prompt row. bind stores the ids and the post, sets the sticky logo and shows the
 * title, or the content when the title is empty, after running it through ContentParser. A tap
 * opens the post detail and tracks a click. Exposure is reported on the first attach only.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.content.ContentLinkResolver;
import com.norveza.platform.community.quark.post.content.ContentParser;
import com.norveza.platform.community.quark.post.content.ContentAttr;
import com.norveza.platform.community.quark.utils.CommunityUtilKt;
import com.norveza.platform.community.quark.utils.CommunityUtils;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

public class CircleDetailStickyPostWidget extends CircleDetailPromptWidget {

    private String circleId;
    private String postId;
    private PostInfo postInfo;
    /**
     * Never reset, not even by bind, so each widget instance reports exposure at most once.
     */
    private boolean exposed;

    public CircleDetailStickyPostWidget(Context context) {
        this(context, null);
    }

    public CircleDetailStickyPostWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPromptClick() {
        String currentPostId = postId;
        // Before bind, both rid and postId are null.
        String rid = postInfo != null ? postInfo.getRid() : null;
        int type = CommunityUtils.TYPE_DEFAULT;
        CommunityUtilKt.openPostDetail(currentPostId, null, null, rid, 2,false, false,false);

        HashMap<String, String> map = new HashMap<>();
        map.put("circle_id", circleId);
        map.put("post_id", postId);
        ServiceLocator.getService(EventService.class).trackClick("page_circle", "page_circle", "sticky_post_clk", map);
    }

    public void bind(String circleId, @NonNull PostInfo stickyPost) {
        this.circleId = circleId;
        this.postInfo = stickyPost;
        postId = stickyPost.getPostId();
        logoView.setImageResource(R.drawable.novel_circle_detail_sticky_logo);

        String title = !TextUtils.isEmpty(stickyPost.getTitle())
                ? stickyPost.getTitle()
                : stickyPost.getContent();
        // The text is parsed with a ContentLinkResolver and a ContentAttr built from this context,
        // and the result is shown as a plain String.
        ContentParser parser = new ContentParser(title, new ContentLinkResolver());
        ContentAttr attr = new ContentAttr(getContext());
        String parsed = parser.parse(attr);
        contentView.setText(parsed);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Later attaches, after a detach, send no further exposure event.
        if (!exposed) {
            exposed = true;
            HashMap<String, String> map = new HashMap<>();
            map.put("circle_id", circleId);
            map.put("post_id", postId);
            ServiceLocator.getService(EventService.class).trackExposure("page_circle", "page_circle", "page_circle_sticky_post_expose", map);
        }
    }
}
