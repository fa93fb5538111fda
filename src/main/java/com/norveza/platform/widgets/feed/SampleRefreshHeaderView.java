/*
 * Adapts a SimpleComponent into a DecorateView so that it can serve as a SmartRefreshLayout
 * header; the View constructor wraps any view, as FeedListView.setHeaderLoadingView uses it.
 */
package com.norveza.platform.widgets.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.layout.simple.SimpleComponent;

import refresh.DecorateView;

/**
 * 刷新头部视图
 */
public class SampleRefreshHeaderView extends SimpleComponent implements DecorateView {
    public SampleRefreshHeaderView(View wrappedView) {
        super(wrappedView);
    }

    public SampleRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
