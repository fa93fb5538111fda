/*
 * Forwards every scroll state change of a RecyclerView to the registered TopicPageListener
 * observer, passing the raw state, such as idle, dragging or settling, to onTabSelected.
 */
package com.norveza.platform.community.quark.topic;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import observer.ObserverRegistry;

class TopicScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        ObserverRegistry.get(TopicPageListener.class).onTabSelected(newState);
    }

    public TopicScrollListener() {}
}
