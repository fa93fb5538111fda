/*
 * Configures a recycler-based pull-to-refresh view on the nested recycler base. It supplies an
 * SQRecyclerView as the scrolled content and an EmptyLoadingLayout for both the header and the
 * footer.
 */
package com.norveza.platform.widgets.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.norveza.platform.widgets.recycler.SQRecyclerView;

public class PullToRefreshRecyclerView extends AbsPullToRefreshRecyclerViewNested<SQRecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new EmptyLoadingLayout(context);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new EmptyLoadingLayout(context);
    }

    @Override
    public void onInitialize(Context context) {
        /*这里避免调用父类布局加载*/
        setPullLoadInit(false);
        setPullLoadEnabled(false);
        setScrollLoadEnabled(true);
        setPullRefreshEnabled(true);
    }

    @Override
    public SQRecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        return new SQRecyclerView(context, attrs);
    }
}
