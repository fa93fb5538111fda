/*
 * Declares two named Action2 tokens, one for the post list result and one for TopicInfo. Each is
 * an anonymous subclass, which keeps its type argument in the generic superclass.
 */
package com.norveza.platform.community.quark.topic.data;

import app.operation.Action2;

public class TopicTypeRefs {
    public static final Action2<TopicHomePostListNetResult> POST_LIST_TYPE = new Action2<TopicHomePostListNetResult>("TopicPostList") {
    };

    public static final Action2<TopicInfo> TOPIC_INFO_TYPE = new Action2<TopicInfo>("TopicInfo") {
    };
}
