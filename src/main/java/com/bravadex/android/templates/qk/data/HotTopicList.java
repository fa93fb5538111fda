/*
 * Models the hot topics module as a tree of serializable beans: the module holds a title bar, a
 * count and a list of Topics, and each Topics holds a CornerMark with text, colour and image URL.
 * The accessors store and return the given references with no checks or copies, so lists changed
 * after being set change the bean too. The only logic is in Topics, which checks that its corner
 * mark has text before a caller relies on it.
 */
package com.bravadex.android.templates.qk.data;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.TitleBar;
import java.io.Serializable;
import java.util.List;

/**
 * The hot topics module: its title bar, how many topics to show, and the topics.
 */
public class HotTopicList implements Serializable {

    private static final long serialVersionUID = 1L;

    private TitleBar titleBar;
    /**
     * Count kept exactly as set; nothing here ties it to the size of topics, and it is 0 when
     * never set.
     */
    private int num;
    /**
     * Null when never set; getTopics returns this same list, so edits made through it show in the
     * bean.
     */
    private List<Topics> topics;

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<Topics> getTopics() {
        return topics;
    }

    public void setTopics(List<Topics> topics) {
        this.topics = topics;
    }

    /**
     * The corner mark of a topic: its text, colour and icon.
     */
    public static class CornerMark implements Serializable {

        private static final long serialVersionUID = 1L;

        private String text;
        /**
         * Colour kept as the raw string; it is not parsed or checked here.
         */
        private String color;
        private String imgUrl;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    /**
     * One hot topic: its id, title and corner mark.
     */
    public static class Topics implements Serializable {

        private static final long serialVersionUID = 1L;

        private String topicId;
        private String topicTitle;
        private CornerMark cornerMark;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicTitle() {
            return topicTitle;
        }

        public void setTopicTitle(String topicTitle) {
            this.topicTitle = topicTitle;
        }

        public CornerMark getCornerMark() {
            return cornerMark;
        }

        public void setCornerMark(CornerMark cornerMark) {
            this.cornerMark = cornerMark;
        }

        /** Whether the topic has a corner mark with text to show. */
        public boolean isCornerMarkValid() {
            // The order of the checks matters: the null checks come first, so getText() is never
            // called on a null mark and isEmpty() is never called on a null text. For example, a
            // mark whose text is "" gives false, and a mark whose text is "New" gives true.
            return cornerMark != null && cornerMark.getText() != null && !cornerMark.getText().isEmpty();
        }
    }
}
