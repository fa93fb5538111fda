/*
 * On every scroll-state change of the list, looks up the topic page listener through the service
 * locator and passes it the new state.
 */
package com.norveza.platform.community.quark.circle.detail;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.topic.TopicPageListener;

import locator.ServiceLocator;

class CircleDetailScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        ServiceLocator.get(TopicPageListener.class).onTabSelected(state);
    }

    public CircleDetailScrollListener() {
    }
}
