/*
 * Reacts to paging between reply tabs: it refreshes the sort tab style, starts the first load for
 * a tab with no state, notifies the position listeners, and updates the circle entry's visibility.
 */
package com.norveza.platform.community.quark.post.skeleton;

import androidx.viewpager.widget.ViewPager;

import com.norveza.platform.community.quark.topic.TopicPageListener;

import java.util.Iterator;

import observer.ObserverRegistry;

/**
 * 评论分页监听
 */
class SkeletonPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final CommunicationSkeletonView view;

    SkeletonPageChangeListener(CommunicationSkeletonView view) {
        this.view = view;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The raw ViewPager scroll state (0 idle, 1 dragging, 2 settling) is passed as the tab
        // index.
        ObserverRegistry.get(TopicPageListener.class).onTabSelected(state);
    }

    @Override
    public void onPageSelected(int position) {
        CommunicationSkeletonView view = this.view;
        view.applySortTabStyle();
        CommunicationSkeletonView.ReplyTab tab = (CommunicationSkeletonView.ReplyTab) view.pagerAdapter.pages.get(position);
        // A missing state means the index was never requested or was removed, so the tab shows its
        // loading view and a non-refresh load starts; a tab that already has a state keeps its
        // current display.
        if (tab != null && view.replyDataRepo.getState(position) == null) {
            tab.statefulLayout.showLoadingView();
            view.replyDataRepo.requestLoad(position, false);
        }

        for (Iterator iterator = view.listeners.iterator(); iterator.hasNext(); ) {
            CommunicationSkeletonView.PositionListener listener = (CommunicationSkeletonView.PositionListener) iterator.next();
            listener.onPositionSelected(position);
        }

        CommunicationSkeletonView.updateCircleEntryVisibility(view);
    }
}
