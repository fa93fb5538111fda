/*
 * A BaseCallback subtype declaring a single no-argument notification.
 */
package com.norveza.platform.community.quark.topic;

import locator.BaseCallback;

public interface TopicListRefreshListener extends BaseCallback {

    void onListRefreshed();

}
