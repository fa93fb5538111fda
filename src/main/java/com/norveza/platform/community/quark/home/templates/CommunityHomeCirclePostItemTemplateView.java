/*
 * A template card that hosts a PostItemView for one PostInfo. onCreate inflates the post view,
 * sets the margins and wires a listener that deletes this card's entry from the container when its
 * post is removed. setTemplateData wraps each PostInfo in a PostItemState, which carries
 * page-specific report parameters and an expanded flag. Exposure and resume are forwarded to the
 * post view, and each skin update rebuilds the rounded background.
 */
package com.norveza.platform.community.quark.home.templates;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateExposure;
import com.bravadex.android.template.core.TemplatePageLifecycle;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostCardConfig;
import com.norveza.platform.community.quark.post.post.PostItemListener;
import com.norveza.platform.community.quark.post.post.PostItemState;
import com.norveza.platform.community.quark.post.post.PostItemView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import app.report.IllegalPostReportHelper;

import teldetro.ViewInflater;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityHomeCirclePostItemTemplateView extends BaseTemplateView implements TemplateExposure, TemplatePageLifecycle {

    /**
     * Passed to PostCardConfig when onCreate builds the post view.
     */
    private final int sourceType;
    private Context context;
    private PostItemView postItemView;

    public CommunityHomeCirclePostItemTemplateView(Context context, int sourceType) {
        super(context, true);
        this.context = context;
        this.sourceType = sourceType;
    }

    @Override
    public void onViewExpose() {
        // postItemView is assigned only in onCreate, so this assumes onCreate has already run.
        postItemView.onViewExpose();
    }

    @Override
    public void onCreate(Context context) {
        // The margins use the context kept from the constructor, while the card config and the
        // inflation below use the context passed to onCreate.
        setWrapperMargins(
                DensityUtils.dpToPx(this.context, 12.0F),
                DensityUtils.dpToPx(this.context, 8.0F),
                DensityUtils.dpToPx(this.context, 12.0F),
                0
        );

        // 帖子被移除时，从列表中删除对应的卡片
        PostItemListener postItemListener = item -> {
            // The removed post is matched by reference, not by equals. pos counts every entry,
            // including non-post ones, so it is the adapter index. Nothing is removed when no
            // entry matches.
            List items = getContainer().getAdapter().getDataList();
            if (items == null || items.isEmpty()) {
                return;
            }
            int pos = -1;
            boolean ok = false;
            for (TemplateContainerData<?> containerData : (List<TemplateContainerData<?>>) items) {
                ++pos;
                Object obj = containerData.getData();
                if (obj instanceof PostInfo && ((PostInfo) obj) == item) {
                    ok = true;
                    break;
                }
            }

            if (ok && pos >= 0) {
                getContainer().getDataHandler().removeItem(pos);
            }
        };
        PostCardConfig postCardConfig = new PostCardConfig(context, sourceType, "page_community", postItemListener);
        postItemView = (PostItemView) ViewInflater.DEFAULT.inflate(context, null, R.layout.qk_community_post_item_view);
        postItemView.setBuildParam(postCardConfig);

        addContentView(postItemView);
    }

    public PostItemView getPostItemView() {
        return postItemView;
    }

    @Override
    public void setTemplateData(@NonNull Object data, int position) {
        PostInfo postInfo = (PostInfo) data;

        HashMap<String, String> extraMap = new HashMap<>();

        // The page key chooses page_name. "circleDynamic" gives 关注. "circleDiscovery" gives 发现,
        // plus category_name and channel_name only when both keys are present. Any other key
        // leaves the map empty.
        TemplateContainerData<PostInfo> containerData = getContainerData();
        if (containerData != null && TextUtils.equals(containerData.getPageKey(), "circleDynamic")) {
            extraMap.put("page_name", "关注");
        } else if (containerData != null && TextUtils.equals(containerData.getPageKey(), "circleDiscovery")) {
            extraMap.put("page_name", "发现");
            Map<String, String> extraParams = containerData.getExtraParams();
            if (extraParams != null) {
                if (extraParams.containsKey("category_name") && extraParams.containsKey("channel_name")) {
                    String categoryName = extraParams.get("category_name");
                    String channelName = extraParams.get("channel_name");
                    extraMap.put("category_name", categoryName);
                    extraMap.put("channel_name", channelName);
                }
            }
        }

        PostItemState postItemState = new PostItemState(postInfo);
        // Without container data, the page tag is an empty string and the card starts collapsed.
        String pageTag = containerData != null ? containerData.getPageTag() : "";
        postItemState.setPageTag(pageTag);
        postItemState.setExtraParams(extraMap);
        if (containerData != null) {
            // The card starts expanded only when the template is not "DynamicPostFeed", isSelf()
            // is false, and the post has dislike options.
            if (TextUtils.equals(containerData.getTemplateName(), "DynamicPostFeed") ||
                    postInfo.isSelf() ||
                    !IllegalPostReportHelper.hasDislikeOptions(postInfo)) {
                postItemState.setExpanded(false);
            } else {
                postItemState.setExpanded(true);
            }
        } else {
            postItemState.setExpanded(false);
        }
        postItemView.bindPostData(postItemState);
    }

    public void onIndexChanged(int position) {

    }

    @Override
    public void onSkinUpdate() {
        super.onSkinUpdate();
        // Rebuilt on each skin change so the card takes the current CO9 color, with 8 dp on all
        // four corners.
        int backgroundColor = getResources().getColor(R.color.CO9);
        int backgroundCorner = dpToPx(8.0F);
        setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                backgroundColor,
                backgroundCorner, backgroundCorner, backgroundCorner, backgroundCorner
        ));
    }

    @Override
    public void onResume() {
        // postItemView stays null until onCreate runs, which is why this check is needed.
        if (postItemView != null) {
            postItemView.checkShowBookCommentGuide();
        }
    }

    @Override
    public void onPause() {
        if (postItemView != null) {
            postItemView.getClass();
        }
    }
}
