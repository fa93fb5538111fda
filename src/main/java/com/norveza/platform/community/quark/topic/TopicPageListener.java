package com.norveza.platform.community.quark.topic;

import observer.BaseCallback;

/**
 * Listener told which tab index became selected.
 */
public interface TopicPageListener extends BaseCallback {

    void onTabSelected(int i);

}
