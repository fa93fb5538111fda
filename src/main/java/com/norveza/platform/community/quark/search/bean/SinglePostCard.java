/*
 * Search card data that wraps one post. dataCheck fails only when the post is null, and the post's
 * own contents are not inspected.
 */
package com.norveza.platform.community.quark.search.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.datachecker.DataChecker;
import com.norveza.platform.framework.datachecker.DataCheckable;

@Keep
public class SinglePostCard implements DataCheckable {

    private PostInfo post;

    @NonNull
    @Override
    public DataChecker dataCheck() {
        if (post == null) {
            return new DataChecker(false, "帖子为空");
        } else {
            return new DataChecker(true);
        }
    }

    public PostInfo getPost() {
        return post;
    }

    public void setPost(PostInfo post) {
        this.post = post;
    }
}
