/*
 * Supplies the load-more footer for BookShelfAdapter, building a new FooterLoadingLayout from the
 * parent's context each time one is requested.
 */
package com.uc.application.novel.bookshelf.base;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

import loadmoreview.PullToRefreshConfig;

class FooterLoadingFactory implements PullToRefreshConfig.LoadingLayoutFactory {
    @NonNull
    @Override
    public LoadingLayout createLoadingLayout(ViewGroup parent) {
        return new FooterLoadingLayout(parent.getContext());
    }
}
