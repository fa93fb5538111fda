/*
 * A BaseCallback subtype declaring one notification with an int argument.
 */
package com.norveza.platform.community.quark.topic;

import locator.BaseCallback;

public interface TopicPageListener extends BaseCallback {

    void onTabSelected(int i);

}
