/*
 * Action row under a post with three controls: a "more" menu, a comment count and a like button.
 * The setters store the tracking context (stat page, custom params, page source, module name,
 * header owner and highlight flag). The click handlers read these fields at tap time. setPostInfo
 * binds the reply count and gives the like view a new PostLikeWidget. That widget receives the
 * stat page and params set so far, so they must be set before setPostInfo.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostActionMenu;
import com.norveza.platform.community.quark.post.post.PostLikeWidget;
import com.norveza.platform.community.quark.post.post.widget.fastcomment.ui.CommentView;
import com.norveza.platform.community.quark.post.widget.PraiseBaseView;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtilKt;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;
import app.service.api.EventService;
import app.community.style.PostTrackUtils;

/**
 * 帖子影响力控件。
 * <p>
 * 带操作菜单、点赞、评论
 */
public class PostInfluenceView extends LinearLayout {

    private final ImageView menuImage;
    private final PraiseBaseView praiseView;
    private final CommentView commentView;

    private PostInfo postInfo;
    private String statPage;
    private Map<String, String> statCustomParams;
    private int pageFrom;
    private String moduleName;
    private String headerOwner;
    private boolean highlightMode = false;

    public PostInfluenceView(Context context) {
        this(context, null);
    }

    public PostInfluenceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostInfluenceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View.inflate(context, R.layout.qk_post_influence_layout, this);

        // Opens the action menu first, then tracks the click. Both steps are skipped without a
        // post.
        findViewById(R.id.post_menu).setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                if (postInfo != null) {
                    PostActionMenu menu = new PostActionMenu(getContext(), postInfo, pageFrom);
                    menu.setHighlightEnabled(highlightMode);
                    menu.setStatPage(statPage);
                    menu.setTrackParams(statCustomParams);
                    menu.show();
                }

                // Copied to a local so the tracking code uses one fixed post reference.
                PostInfo info = postInfo;
                if (info == null) {
                    return;
                }
                EventService eventService = ServiceLocator.get(EventService.class);
                HashMap<String, String> params = new HashMap<>();
                TopicInfo firstTopic = info.getFirstTopic();
                if (firstTopic != null) {
                    params.put("topic_id", firstTopic.getTopicId());
                }
                params.put("post_id", info.getPostId());
                params.put("rid_type", "f");
                params.put("module_name", moduleName);
                // Custom params are merged after the base keys, so any that share a key replace
                // them. fillPostParams then adds post fields on top.
                if (statCustomParams != null) {
                    params.putAll(statCustomParams);
                }
                PostTrackUtils.fillPostParams(params, info, headerOwner);
                // The event name is built from the stat page, for example "page_post" gives
                // "page_post_post_more_clk".
                eventService.trackClick(statPage, statPage, statPage + "_post_more_clk", params);
            }
        });
        menuImage = findViewById(R.id.post_menu_image);
        TextView menuText = findViewById(R.id.post_menu_text);
        menuText.getPaint().setFakeBoldText(true);

        commentView = findViewById(R.id.post_comment);
        commentView.setIconSize(DensityUtils.dip2px(getContext(), 24));
        commentView.setTextSize(DensityUtils.dip2px(getContext(), 12));
        // The comment tap tracks first and then opens the post detail for this post.
        commentView.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                if (postInfo != null) {
                    PostTrackUtils.trackPostCommentClick(postInfo, statPage, moduleName, headerOwner, statCustomParams, pageFrom);
                    CommunityUtilKt.openPostDetail(postInfo.getPostId(), postInfo, null, postInfo.getRid(), pageFrom, true, false, false);
                }
            }
        });

        praiseView = findViewById(R.id.post_praise_view);
        // Passes a colour resource id, the same colour applyTheme uses for the menu icon.
        praiseView.setUnlikeColor(R.color.CO2_2);
        praiseView.setNumTextSizeInDp(12);
        praiseView.getPraiseNumView().getPaint().setFakeBoldText(true);
        praiseView.setPraiseIconSize(DensityUtils.dip2px(getContext(), 24));
    }

    /**
     * Re-reads the colour from the current resources, so the tint follows a theme change.
     */
    public void applyTheme() {
        int textColor = ContextCompat.getColor(getContext(), R.color.CO2_2);
        menuImage.setColorFilter(textColor);
        praiseView.refreshPraiseView();
    }

    public void setHeaderOwner(String headerOwner) {
        this.headerOwner = headerOwner;
    }

    /**
     * 设置是否高亮显示。
     */
    public void setHighlightMode(boolean isHighlight) {
        this.highlightMode = isHighlight;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    /**
     * postInfo must be non-null, because its reply count is read at once.
     */
    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;

        setReplyNum(postInfo.getReplyNum());

        // A new like widget is made per bind and gets the stat page and params as they are at this
        // moment. Calling setStatPage or setStatCustomParams later does not reach it.
        PostLikeWidget likeWidget = new PostLikeWidget(postInfo);
        likeWidget.setPageName(statPage);
        likeWidget.setExtraParams(statCustomParams);
        praiseView.setPraiseRequester(likeWidget);
        praiseView.refreshPraiseView();
    }

    public void setReplyNum(int num) {
        commentView.setReplyCount(num);
    }

    public void setStatCustomParams(Map<String, String> statCustomParams) {
        this.statCustomParams = statCustomParams;
    }

    public void setStatPage(String statPage) {
        this.statPage = statPage;
    }
}
