/*
 * Supplies pull-to-refresh loading layouts by passing the parent straight to
 * CircleTopicPageWindow.createFooterLayout, so each layout this factory returns comes from that
 * method.
 */
package com.uc.application.novel.community;

import android.view.ViewGroup;

import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;
import loadmoreview.PullToRefreshConfig;

/**
 * 由CircleTopicPageWindow创建LoadingLayout
 */
public final class CircleTopicLoadingFactory implements PullToRefreshConfig.LoadingLayoutFactory {
    @Override
    public final LoadingLayout createLoadingLayout(ViewGroup parent) {
        return CircleTopicPageWindow.createFooterLayout(parent);
    }
}
