/*
 * Serializable holder for the circle and topic that relate to a post, as returned through
 * fetchRelateInfo. @Keep stops code shrinkers from removing or renaming it, so field names survive
 * for reflection-based mapping. Serializing it only works if the held circle and topic objects are
 * serializable too.
 */
package com.norveza.platform.community.quark.publish.post.data.bean;

import androidx.annotation.Keep;

import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.io.Serializable;

@Keep
public class PostRelateInfo implements Serializable {
  private CircleDetailInfo circleInfo;
  private TopicInfo topicInfo;

    public CircleDetailInfo getCircleInfo() {
        return circleInfo;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setCircleInfo(CircleDetailInfo circleInfo) {
        this.circleInfo = circleInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }
}
