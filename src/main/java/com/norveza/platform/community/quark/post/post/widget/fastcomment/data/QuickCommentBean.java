/*
 * Holds the list of quick reply prompts, each with an int tag and its text. The bottom bar reads
 * this type back for exposure tracking, and the quick comment adapter shows the prompts.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.data;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Keep stops code shrinkers from removing or renaming this class and its members.
 */
@Keep
public class QuickCommentBean {

    private List<QuickComment> PostReplyPrompts;

    public List<QuickComment> getPostReplyPrompts() {
        return PostReplyPrompts;
    }

    public void setPostReplyPrompts(List<QuickComment> quickComments) {
        this.PostReplyPrompts = quickComments;
    }

    @Keep
    public static class QuickComment {
        private int tag;
        private String text;

        public int getTag() {
            return tag;
        }

        public String getText() {
            return text;
        }

        /**
         * Setters return this so a prompt can be built in one chained expression.
         */
        public QuickComment setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public QuickComment setText(String text) {
            this.text = text;
            return this;
        }
    }
}
