/*
 * Callbacks a topic page raises: topic info loaded, delivered on the UI thread with a non-null
 * topic, and a back request.
 */
package com.norveza.platform.community.quark.topic;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.norveza.platform.community.quark.topic.data.TopicInfo;

public interface TopicInfoListener {
    @UiThread
    void onTopicInfoLoaded(@NonNull TopicInfo topicInfo);

    void onBackPressed();
}
