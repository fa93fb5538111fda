package com.bririlin.kmp_ai_studio.http;

import java.util.List;

/**
 * The content of one comment as shown in the list: its text, the "reply to" tag, the region of the
 * poster's IP and the images attached.
 */
public class Comment1ContentModel {

    /** An image attached to a comment, with its size when known. */
    public static class Image {
        private final String url;
        private final Integer width;
        private final Integer height;

        public Image(String url, Integer width, Integer height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public Integer getWidth() {
            return width;
        }

        public Integer getHeight() {
            return height;
        }
    }

    private final String commentContent;
    private final String replyTag;
    private final String ip;
    private final List<Image> images;

    public Comment1ContentModel(String commentContent, String replyTag, String ip, List<Image> images) {
        this.commentContent = commentContent;
        this.replyTag = replyTag;
        this.ip = ip;
        this.images = images;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getReplyTag() {
        return replyTag;
    }

    public String getIp() {
        return ip;
    }

    public List<Image> getImages() {
        return images;
    }
}
