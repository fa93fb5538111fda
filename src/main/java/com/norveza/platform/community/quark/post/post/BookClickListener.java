/*
 * Handles a click on a post's single book card. It reads the post and its card config from the
 * PostItemView. In scene 1 or 9 it may leave the post in TempObjectStore under "from_post_detail".
 * It then reports the click through PostBookToolMenu.reportPostBookExpose, using the
 * "post_book_clk" event name and the view's stat fields and book action callback.
 */
package com.norveza.platform.community.quark.post.post;

import android.view.View;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.widget.PostBookToolMenu;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.BookItemView;
import com.norveza.platform.framework.util.TempObjectStore;

import java.util.Map;

final class BookClickListener implements View.OnClickListener {
    BookClickListener(PostItemView postItemView) {
        this.postItemView = postItemView;
    }

    @Override
    public final void onClick(View v) {
        boolean flag = false;

        PostItemView itemView = postItemView;
        PostInfo currentInfo = itemView.postInfo;
        // With no bound post, nothing happens: nothing is stored and nothing is reported.
        if (currentInfo == null) {
            return;
        }

        PostInfo info = currentInfo;
        PostCardConfig config = itemView.buildParam;
        // flag is true when the config's scene type is 1, or when the config exists and its scene
        // type is 9. A null config leaves it false.
        if ((config == null || config.getSceneType() != 1 )) {
            config = itemView.buildParam;
            if (config != null && config.getSceneType() == 9) {
                flag = true;
            }
        } else {
            flag = true;
        }

        // 场景 1 或 9 下，未点赞时暂存帖子信息
        if (flag) {
            if (!info.isLike()) {
                TempObjectStore.put("from_post_detail", info);
            }
        }


        BookItemView bookItemView = postItemView.singleBookItem;
        Books book = info.getFirstBook();
        String headerOwner = postItemView.headerOwner;
        PostCardConfig cardConfig = postItemView.buildParam;
        // The stat page and scene type below fall back to null and 0 when no config is set.
        String statPage = cardConfig != null ? cardConfig.getStatPage() : null;
        String moduleName = postItemView.moduleName;
        Map statCustomParams = postItemView.statCustomParams;
        PostCardConfig build = postItemView.buildParam;
        int sceneType = build != null ? build.getSceneType() : 0;
        // The first book of the post is the one reported. It is called whatever the scene type or
        // like state.
        PostBookToolMenu.reportPostBookExpose(bookItemView, info, book, headerOwner, statPage, moduleName, "post_book_clk", statCustomParams, sceneType, postItemView.bookActionCallback);

    }
    final PostItemView postItemView;
}
