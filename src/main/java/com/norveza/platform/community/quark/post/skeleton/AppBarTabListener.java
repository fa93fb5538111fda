/*
 * Reports the app bar state to the registered topic page observer as a tab index: 0 when the bar
 * is IDLE and 1 for every other state.
 */
package com.norveza.platform.community.quark.post.skeleton;

import com.google.android.material.appbar.AppBarLayout;
import com.norveza.platform.community.quark.topic.TopicPageListener;
import com.norveza.platform.community.quark.topic.widget.AppBarStateChangeListener;

import observer.ObserverRegistry;

class AppBarTabListener extends AppBarStateChangeListener {

    public AppBarTabListener() {
    }

    @Override
    public void onStateChanged(AppBarLayout appBarLayout, State state) {
        if (state == State.IDLE) {
            ObserverRegistry.get(TopicPageListener.class).onTabSelected(0);
        } else {
            ObserverRegistry.get(TopicPageListener.class).onTabSelected(1);
        }
    }
}
