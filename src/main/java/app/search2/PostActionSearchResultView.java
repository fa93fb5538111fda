/*
 * Search result template that keeps its list in step with post actions made elsewhere.
 * createContainer adds a footer and ties registration with ServiceLocator to the container's
 * window attachment, so the view is registered only while attached. On each post event,
 * onPostAction walks every list entry and asks the provider for an action code per post. It then
 * removes or refreshes mixed cards and single-post cards accordingly.
 */
package app.search2;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.norveza.platform.community.quark.post.action.IPostAllActionWatcher;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.search.bean.MixPostListCard;
import com.norveza.platform.community.quark.search.bean.SinglePostCard;
import com.norveza.platform.search.template.result.BigSearchBottomTemplate;

import java.util.Iterator;
import java.util.List;

import locator.ServiceLocator;

/**
 * 社区搜索结果页：监听帖子操作事件，联动更新列表数据状态。
 */
public class PostActionSearchResultView extends BigSearchBottomTemplate implements IPostAllActionWatcher {

    public PostActionSearchResultView(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected TemplateContainer createContainer() {
        TemplateContainer container = super.createContainer();
        FooterLoadingLayout footerLoadingLayout = new FooterLoadingLayout(context);
        // The empty text leaves the footer blank once there is no more data.
        footerLoadingLayout.setNoMoreDataText("");
        container.setFooterLayout(footerLoadingLayout);
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ServiceLocator.register(PostActionSearchResultView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unregistering on detach keeps a detached view from remaining registered with
                // ServiceLocator.
                ServiceLocator.unregister(PostActionSearchResultView.this);
            }
        });
        return container;
    }

    @Override
    public void onCachePostData(@NonNull PostInfo cachePostData) {

    }

    /**
     * The post argument is not used: every post in the list is checked against the provider
     * instead.
     */
    @Override
    public void onPostAction(@Nullable PostInfo post, @NonNull PostActionProvider provider) {
        //更新帖子UI状态
        TemplateContainer container = getContainer();
        List<?> pageDataList = container.getAdapter().getDataList();
        if (pageDataList == null || pageDataList.isEmpty()) {
            return;
        }

        for (int i = 0; i < pageDataList.size(); i++) {
            // This cast assumes every adapter entry is a TemplateContainerData.
            TemplateContainerData itemData = (TemplateContainerData) pageDataList.get(i);
            Object itemRawData = itemData.getData();
            if (itemRawData instanceof MixPostListCard) {
                // 更新混合卡片中的帖子状态
                MixPostListCard mixPostListCard = (MixPostListCard) itemRawData;
                List<PostInfo> postList = mixPostListCard.getPostList();
                if (postList == null || postList.isEmpty()) {
                    continue;
                }
                // An explicit Iterator is used so that posts can be removed from the card's list
                // during traversal without a ConcurrentModificationException.
                for (Iterator<PostInfo> iterator = postList.iterator(); iterator.hasNext(); ) {
                    PostInfo postInfo = iterator.next();
                    int postAction = provider.getPostAction(postInfo);
                    // Code 0 leaves the post alone. Any other code refreshes the card, and code 2
                    // also removes the post first.
                    if (postAction == 0) {
                        continue;
                    }

                    // 需要处理删除的情况
                    if (postAction == 2) {
                        iterator.remove();
                    }
                    // This fires once per affected post, so a card with two changed posts is
                    // notified twice.
                    container.getAdapter().notifyItemChanged(i);
                }
            } else if (itemRawData instanceof SinglePostCard) {
                //更新单卡片post
                SinglePostCard singlePostCard = (SinglePostCard) itemRawData;
                PostInfo postInfo = singlePostCard.getPost();
                if (postInfo == null) {
                    continue;
                }
                int postAction = provider.getPostAction(postInfo);
                if (postAction == 2) {
                    // 处理删除post
                    container.getDataHandler().removeItem(i);
                    // Scanning stops after the first removed single card, so entries after it are
                    // not checked on this event.
                    break;
                }
                // Only code 1 refreshes a single card; other non-zero codes leave it untouched.
                if (postAction == 1) {
                    container.getAdapter().notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onPostUpdate(PostInfo post, PostActionProvider provider, int postAction) {
        // The postAction argument is ignored; the full rescan in onPostAction decides what
        // changes.
        onPostAction(post, provider);
    }
}
