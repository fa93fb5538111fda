/*
 * Relays each scroll state change of the post list to the TopicPageListener dispatcher obtained
 * from ObserverManager, passing the new state to onTabSelected; the listener holds no state of its
 * own.
 */
package com.norveza.platform.community.quark.tag.detail;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.topic.TopicPageListener;

import observer.ObserverManager;

class TagPostScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        TopicPageListener tabSelectedListener = ObserverManager.getDispatcher(TopicPageListener.class);
        tabSelectedListener.onTabSelected(newState);
    }
}
