/*
 * Search result card data that holds a list of posts and a title bar. @Keep stops code shrinking
 * from removing or renaming its fields and accessors. dataCheck reports whether the card is
 * complete enough to use, together with an error message.
 */
package com.norveza.platform.community.quark.search.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.TitleBar;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.datachecker.DataChecker;
import com.norveza.platform.framework.datachecker.DataCheckable;

import java.util.List;

@Keep
public class MixPostListCard implements DataCheckable {

    private List<PostInfo> postList;

    private TitleBar titlebar;

    /**
     * The check passes only when the list is non-empty, no entry is null, and the title bar is
     * non-null. The scan stops at the first null entry. The title bar message is appended to any
     * list message, so an empty list plus a missing title bar yields both texts joined together.
     */
    @NonNull
    @Override
    public DataChecker dataCheck() {
        boolean isChecked = false;
        String errorMsg = "";
        if (postList == null || postList.size() == 0) {
            errorMsg = "帖子列表为空";
        } else {
            isChecked = true;
            for (PostInfo postInfo : postList) {
                if (postInfo == null) {
                    isChecked = false;
                    errorMsg = "帖子列表中存在空对象";
                    break;
                }
            }
        }

        if (titlebar == null) {
            isChecked = false;
            errorMsg += "标题栏为空";
        }

        return new DataChecker(isChecked, errorMsg);
    }

    public List<PostInfo> getPostList() {
        return postList;
    }

    public TitleBar getTitlebar() {
        return titlebar;
    }

    public void setPostList(List<PostInfo> postList) {
        this.postList = postList;
    }

    public void setTitlebar(TitleBar titlebar) {
        this.titlebar = titlebar;
    }
}
