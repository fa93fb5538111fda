/*
 * Callback that delivers one Tag value for a topic page identified by its url.
 */
package com.alrivik.feature.study.testpaper.model;

public interface TopicPageListener {

    enum Tag {
        DISABLE_DETECT,
        ENABLE_DETECT,
        DEFAULT_UPDATE;

        Tag() {}
    }

    void onTopicTag(String url, Tag tag);
}
