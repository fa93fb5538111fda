/*
 * Holds the state of a comment being written: text, the post and comment ids it targets, a user
 * id, an optional picked image and a quick-comment flag. The androidx Keep annotation stops code
 * shrinking from removing or renaming the class and its members.
 */
package com.norveza.platform.community.quark.post.publish;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.post.bean.ImageInfo;

@Keep
public class CommentDraftData {
    private boolean hasQuickComment;
    private String content;
    private String postId;
    private String mid;
    private String uid;
    private ImageInfo selectImgInfo;

    public String getContent() {
        return content;
    }

    public String getMid() {
        return mid;
    }

    public String getPostId() {
        return postId;
    }

    public ImageInfo getSelectImgInfo() {
        return selectImgInfo;
    }

    public String getUid() {
        return uid;
    }

    public boolean isHasQuickComment() {
        return hasQuickComment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * This setter and setSelectImgInfo return this so the two calls can be chained. The other
     * setters return void, so they cannot be part of a chain.
     */
    public CommentDraftData setHasQuickComment(boolean hasQuickComment) {
        this.hasQuickComment = hasQuickComment;
        return this;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public CommentDraftData setSelectImgInfo(ImageInfo selectImgInfo) {
        this.selectImgInfo = selectImgInfo;
        return this;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
