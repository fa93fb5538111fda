/*
 * Groups two PublishSuccessGuide cards, one for posts and one for comments, with an integer
 * frequency that defaults to 0. @Keep keeps its members through code shrinking.
 */
package com.norveza.platform.community.quark.publish.guide.success.modifyuserinfo;

import androidx.annotation.Keep;

@Keep
public class UserInfoUpdateTips {
    private PublishSuccessGuide post;
    private PublishSuccessGuide comment;
    private int frequency;

    public PublishSuccessGuide getComment() {
        return comment;
    }

    public int getFrequency() {
        return frequency;
    }

    public PublishSuccessGuide getPost() {
        return post;
    }

    public void setComment(PublishSuccessGuide comment) {
        this.comment = comment;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setPost(PublishSuccessGuide post) {
        this.post = post;
    }

    /**
     * Nests each guide's own toString output. A missing guide prints as a bare null, for example
     * "post":null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"post\":" + post +
                ",\"comment\":" + comment +
                ",\"frequency\":" + frequency +
                "}";
    }
}
