/*
 * Provides a FrameLayout wrapper for the loading indicator of a pull-to-refresh view: the subclass
 * builds the content view, and this class holds an integer state and calls a hook on each change.
 * setState records the previous state, then runs onStateReset for 1, onStateReleaseToRefresh for
 * 2, onStateLoading for 4, onStateIdle for 6 and onStateEnd for 7. Other values are stored with no
 * hook. The label and drawable setters and the hooks do nothing here, so subclasses override only
 * what they show.
 */
package com.norveza.platform.widgets.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norveza.platform.framework.util.LogUtils2;

/**
 * 加载布局
 */
public abstract class LoadingLayout extends FrameLayout {

    /**
     * Starts at 0, which has no hook, so the first setState to any listed value runs its hook.
     */
    private int state = 0;

    private int preState = 0;
    private PullToRefreshBase pullToRefreshLayout;
    private View loadingView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Called during construction, before a subclass's own field initializers run, so the
        // subclass must not rely on its fields here; a null result throws.
        this.loadingView = createLoadingView(context, this, attrs);
        if (null == this.loadingView) {
            throw new NullPointerException("Loading view can not be null.");
        }

        ViewGroup.LayoutParams lp = this.loadingView.getLayoutParams();
        // Keeps the loading view's own height when it has layout params, otherwise wraps content;
        // the width always matches this layout.
        int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
        addView(this.loadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    protected abstract View createLoadingView(Context context, ViewGroup parent, AttributeSet attrs);

    /**
     * 返回内容View的大小
     */
    public abstract int getContentSize();

    /**
     * 设置加载布局
     */
    public void setPullToRefreshLayout(PullToRefreshBase pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

    /**
     * 设置activate/deactivate状态下的下拉标签
     */
    public void setPullLabel(CharSequence pullLabel) {
    }

    /**
     * 设置刷新中的标题显示
     */
    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    /**
     * 设置切换中的标签显示
     */
    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    /**
     * 设置最后更新时间标签
     */
    public void setLastUpdatedLabel(CharSequence label) {
    }

    /**
     * 设置Loading Drawable
     */
    public void setLoadingDrawable(Drawable drawable) {
    }

    /**
     * 处于Idle状态
     */
    protected void onStateIdle() {

    }

    /**
     * 处于释放加载更多状态
     */
    protected void onStateReleaseToRefresh() {

    }

    /**
     * 处于释放加载状态
     */
    protected void onStateLoading() {

    }

    /**
     * 处于结束状态
     */
    protected void onStateEnd() {

    }

    /**
     * 处于重置状态
     */
    protected void onStateReset() {

    }

    /**
     * 获取上一个状态
     */
    protected int getPreState() {
        return preState;
    }

    /**
     * 获取加载布局
     */
    public PullToRefreshBase getPullToRefreshLayout() {
        return pullToRefreshLayout;
    }

    /**
     * 获取当前状态
     */
    public int getState() {
        return state;
    }

    /**
     * 设置当前状态
     */
    public void setState(final int state) {
        final int oldState = this.state;
        // A repeated state is ignored, leaving preState unchanged and running no hook. Example: 4
        // then 6 sets preState to 4 and runs onStateIdle; a second 6 does nothing.
        if (oldState == state) {
            return;
        }
        preState = oldState;
        this.state = state;
        LogUtils2.debug("LoadingLayout", "onStateChanged", "curstate: " + state
                + ", oldstate: " + oldState + ", this: " + this);

        // 调用回调方法
        switch (state) {
            case 1:
                onStateReset();
                break;
            case 2:
                onStateReleaseToRefresh();
                break;
            case 4:
                onStateLoading();
                break;
            case 6:
                onStateIdle();
                break;
            case 7:
                onStateEnd();
                break;
            default:
                break;
        }
    }

    /**
     * 设置显示或隐藏
     *
     * @param visible         {@code true} 显示, {@code false} 隐藏
     * @param useInvisibility 使用 invisible 隐藏，否则使用 gone
     */
    public void setLayoutVisible(boolean visible, boolean useInvisibility) {
        int origin = getVisibility();
        // Returns when the view is already in the wanted group. Any non-VISIBLE value counts as
        // hidden, so a view that is GONE stays GONE even if INVISIBLE is requested.
        if (visible == (origin == View.VISIBLE)) {
            return;
        }

        setVisibility(visible
                ? View.VISIBLE
                : (useInvisibility ? View.INVISIBLE : View.GONE));
    }
}
