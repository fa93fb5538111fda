/*
 * Vertical layout that stacks an optional header loading layout, a container holding a
 * subclass-supplied scrolling view, and an optional footer loading layout; negative padding hides
 * the header and footer, and dragging reveals them by scrolling the whole layout.
 * onInterceptTouchEvent claims a drag once the content is at its top or bottom. onTouchEvent then
 * feeds damped deltas to movePull or pullFooterLayout, which update the two pull states. On
 * release the state decides whether refresh or loading starts before smoothScrollTo settles the
 * layout; callers end a run with onPullRefreshComplete or onPullLoadComplete.
 */
package com.norveza.platform.widgets.pulltorefresh;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import logging.TraceLog;

/**
 * 具备下拉刷新功能的列表视图抽象基类
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /*初始化*/
    private void init(Context context, AttributeSet attrs) {
        // The layout only works as a vertical stack; the setOrientation override throws for any
        // other value.
        setOrientation(LinearLayout.VERTICAL);
        final ViewConfiguration config = ViewConfiguration.get(context);
        // Touch slop is the minimum finger travel, in pixels, before onInterceptTouchEvent treats
        // a move as a drag.
        mTouchSlop = config.getScaledTouchSlop();

        // Refreshable view
        mRefreshableView = createRefreshableView(context, attrs);
        // The subclass must return a view; a null result fails construction at once.
        if (null == mRefreshableView) {
            throw new NullPointerException("Refreshable view can not be null.");
        }

        mRefreshableViewContainer = new FrameLayout(context);
        mRefreshableViewContainer.setContentDescription("PullToRefreshBase_refreshableView_container");
        mRefreshableViewContainer.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added with height 0; onSizeChanged later sets it to the layout's full height, so the
        // content fills the visible area while the header and footer sit in the negative padding.
        addView(mRefreshableViewContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // Subclass hook run before the loading layouts are built, so it can call
        // setPullRefreshInit or setPullLoadInit to stop the header or footer from being created.
        onInitialize(context);

        // With this flag off the header stays null, which keeps isPullRefreshEnabled false until
        // setHeaderLoadingLayout supplies one.
        if (isPullRefreshInit) {
            mHeaderLayout = createHeaderLoadingLayout(context, attrs);
            mHeaderLayout.setPullToRefreshLayout(this);
        }

        if (isPullLoadInit) {
            mFooterLayout = createFooterLoadingLayout(context, attrs);
            mFooterLayout.setPullToRefreshLayout(this);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (null != mHeaderLayout) {
            // Detaching first avoids adding a view that already has a parent, which addView
            // rejects with an exception.
            if (this == mHeaderLayout.getParent()) {
                removeView(mHeaderLayout);
            }
            // Index 0 places the header above the content container.
            addView(mHeaderLayout, 0, lp);
        }
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (null != mFooterLayout) {
            if (this == mFooterLayout.getParent()) {
                removeView(mFooterLayout);
            }
            // Index -1 appends the footer after the content container.
            addView(mFooterLayout, -1, lp);
        }

        // Heights are only known after the first layout pass, so padding is computed then, and the
        // listener removes itself so it runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updatePadding();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
    /**
     * Y of the last touch point used for deltas; every ACTION_DOWN resets it.
     */
    private float mLastTouchY = -1;
    /**
     * Both init flags are read only inside init, after onInitialize, so changing them later does
     * not change which layouts exist.
     */
    private boolean isPullRefreshInit = true;
    private boolean isPullLoadInit = true;
    /**
     * Current settle animation; smoothScrollTo stops it before starting another, so two settle
     * runnables do not drive the scroll together.
     */
    private PullToRefreshBase<T>.SmoothScrollRunnable mSmoothScrollRunnable;

    private FrameLayout mRefreshableViewContainer;
    T mRefreshableView;

    /**
     * Both enable flags are also gated on the matching layout existing; see isPullRefreshEnabled
     * and isPullLoadEnabled.
     */
    private boolean isPullRefreshEnabled = true;
    private boolean isPullLoadEnabled = false;
    private boolean isScrollLoadEnabled = false;
    private int mTouchSlop;
    private OnRefreshListener<T> mOnRefreshListener;
    /**
     * Cleared while a header or footer settles after completion, so new drags are not intercepted
     * mid-animation.
     */
    private boolean isInterceptTouchEventEnabled = true;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Content heights of header and footer, set by updatePadding; pulling beyond them makes a pull
     * release-ready (state 3).
     */
    private int mHeaderHeight;
    private int mFooterHeight;
    /**
     * True once the current gesture has been claimed as a pull; both touch methods read and clear
     * it.
     */
    private boolean isHandledTouchEvent = false;

    /*关键状态变量：0 初始，1 复位，2 拉动中，3 松手可触发，4 刷新/加载中*/
    private int mPullRefreshState = 0; // 下拉刷新状态
    private int mPullLoadState = 0;    // 上拉加载状态
    /**
     * Drives animateResetHeader; it is checked so that a second call does nothing while it runs.
     */
    private ValueAnimator mResetAnimator;

    /*是否处于复位或初始状态*/
    public boolean isPullDownResetOrInitState() {
        return mPullRefreshState == 1 || mPullRefreshState == 0;
    }

    /*判断是否可以下拉刷新*/
    public boolean isPullRefreshEnabled() {
        // Pull-down needs both the flag and a header, since without a header there is nothing to
        // reveal.
        return isPullRefreshEnabled && mHeaderLayout != null;
    }

    public boolean isPullLoadEnabled() {
        return isPullLoadEnabled && mFooterLayout != null;
    }

    public boolean isPullLoading() {
        return mPullLoadState == 4;
    }

    /**
     * Caps only pull-down dragging in movePull; a value of zero or less disables the cap.
     */
    private int mMaxPullOffset = -1;

    /*平滑滚动时长*/
    protected long getSmoothScrollDuration() {
        // Used as the settle animation length, as the delay before listener callbacks, and as the
        // length of the reset phase after completion.
        return 150;
    }

    /**
     * True from onPullRefreshComplete or onPullLoadComplete until their delayed runnable; while
     * set, dragging still moves the layout but leaves the pull states unchanged.
     */
    private boolean isResetting = false;

    private boolean isInterceptTouchEventEnabled() {
        return isInterceptTouchEventEnabled;
    }

    protected void movePull(float delta) {
        // Pulling down makes scrollY negative, and delta is positive when the finger moves down.
        int scrollY = getScrollY();
        /*回推越过初始位置时直接归零*/
        if (delta < 0 && scrollY - delta >= 0) {
            // For example, scrollY -10 with delta -15 would land at +5, so the scroll is clamped
            // to 0 instead of crossing into the footer side.
            scrollTo(0, 0);
        } else if (mMaxPullOffset > 0 && delta > 0 && Math.abs(scrollY) >= mMaxPullOffset) {
            /*限制最大滑动距离，超过则不滑动*/
            return;
        } else {
            // 这里的 -delta 是因为 Android 坐标系向下为正
            scrollBy(0, -(int) delta);
            // 更新下拉状态
            int currentPosition = Math.abs(getScrollY());
            if (isPullRefreshEnabled() && !isPullRefreshing() && !isResetting) {
                // Crossing the header height makes the pull release-ready: with a 120 px header, a
                // 130 px pull gives state 3 and an 80 px pull gives state 2.
                if (currentPosition > mHeaderHeight) {
                    mPullRefreshState = 3;
                } else {
                    mPullRefreshState = 2;
                }
                if (mHeaderLayout != null) {
                    mHeaderLayout.setState(mPullRefreshState);
                }
            }
        }
    }

    /*更新 Padding，隐藏头部与底部*/
    public void updatePadding() {
        // 优先从布局或视图计算高度
        int headerHeight = 0;
        if (mHeaderLayout != null) {
            headerHeight = mHeaderLayout.getContentSize();
        }
        int footerHeight = 0;
        if (mFooterLayout != null) {
            footerHeight = mFooterLayout.getContentSize();
        }

        // 高度不能小于0
        if (footerHeight < 0) {
            footerHeight = 0;
        }
        if (headerHeight < 0) {
            headerHeight = 0;
        }
        mHeaderHeight = headerHeight;
        mFooterHeight = footerHeight;
        // The padding uses the measured height of each whole layout view, which may differ from
        // its content size; the footer falls back to its content size when it has not been
        // measured yet.
        int headerPlaceholderHeight = mHeaderLayout != null ? mHeaderLayout.getMeasuredHeight() : 0;
        int footerPlaceholderHeight = mFooterLayout != null ? mFooterLayout.getMeasuredHeight() : 0;
        if (footerPlaceholderHeight == 0) {
            footerPlaceholderHeight = mFooterHeight;
        }
        // 设置 Padding
        setPadding(getPaddingLeft(),
                -headerPlaceholderHeight,
                getPaddingRight(),
                -footerPlaceholderHeight);
    }

    public void onInitialize(Context context) {
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return mHeaderLayout;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Subclasses report whether the content is at its top, where pull-down is allowed, or at its
     * bottom, where pull-up is allowed; both are queried on every move.
     */
    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void onPullRefreshComplete() {
        // Does nothing unless a refresh is running. The state becomes reset before resetHeader, so
        // resetHeader takes the non-refreshing path and scrolls back to 0. Interception stays off
        // and isResetting stays set until the delayed runnable, one scroll duration later,
        // restores them and shows the reset state.
        if (isPullRefreshing()) {
            mPullRefreshState = 1;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isResetting = false;
                    setInterceptTouchEventEnabled(true);
                    if (mHeaderLayout != null) {
                        mHeaderLayout.setState(1);
                    }
                }
            }, getSmoothScrollDuration());
            resetHeader();
            setInterceptTouchEventEnabled(false);
            isResetting = true;
        }
    }

    public void onPullLoadComplete() {
        // Same sequence for the footer; resetFooter scrolls back to 0 because the state is no
        // longer loading.
        if (isPullLoading()) {
            mPullLoadState = 1;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isResetting = false;
                    setInterceptTouchEventEnabled(true);
                    if (mFooterLayout != null) {
                        mFooterLayout.setState(1);
                    }
                }
            }, getSmoothScrollDuration());
            resetFooter();
            setInterceptTouchEventEnabled(false);
            isResetting = true;
        }
    }

    public boolean isPullRefreshing() {
        return mPullRefreshState == 4;
    }

    public boolean isScrollLoadEnabled() {
        return isScrollLoadEnabled;
    }

    /*拦截下拉/上拉手势*/
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touches to the content view.
        if (!isInterceptTouchEventEnabled()) {
            return false;
        }
        if (!isPullLoadEnabled() && !isPullRefreshEnabled()) {
            return false;
        }
        int action = ev.getAction();
        // The end of a gesture clears the claim, so the next gesture starts fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isHandledTouchEvent = false;
            return false;
        }
        TraceLog.log("PullToRefreshBase", "onInterceptTouchEvent", "mIsHandledTouchEvent=" + isHandledTouchEvent);
        // Once a gesture is claimed, all later events of it go straight to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && isHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = ev.getY();
                isHandledTouchEvent = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getY() - mLastTouchY;
                final float absDiff = Math.abs(deltaY);
                TraceLog.log("PullToRefreshBase", "onInterceptTouchEvent", "absDiff=" + absDiff + " mTouchSlop:" + mTouchSlop + " isPullLoading:" + isPullLoading() + " getScrollY : "+ getScrollY() + " deltaY:" + deltaY);
                // Moves within the slop are ignored unless a refresh or load is running. The last
                // Y is updated only for moves that pass this test, so small moves add up until
                // they exceed the slop.
                if (absDiff > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                    mLastTouchY = ev.getY();
                    if (isPullRefreshEnabled() && isReadyForPullDown()) {
                        // At the top, the pull is claimed if the layout is already scrolled or the
                        // finger moved down by more than half a pixel; an upward drag with the
                        // layout at rest is left to the content.
                        if (Math.abs(getScrollY()) > 0 || deltaY > 0.5f) {
                            isHandledTouchEvent = true;
                        } else {
                            isHandledTouchEvent = false;
                        }
                        if (isHandledTouchEvent) {
                            // The claimed move is also passed to the content view.
                            mRefreshableView.onTouchEvent(ev);
                        }
                    } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                        // Mirror of the top case: at the bottom, an upward move of more than half
                        // a pixel, or an existing scroll, claims the gesture.
                        if (Math.abs(getScrollY()) > 0 || deltaY < -0.5f) {
                            isHandledTouchEvent = true;
                        }else {
                            isHandledTouchEvent = false;
                        }
                    }
                }
                break;
        }
        TraceLog.log("PullToRefreshBase", "onInterceptTouchEvent", "mIsHandledTouchEvent=" + isHandledTouchEvent);
        return isHandledTouchEvent;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /*大小变化时，内容容器高度跟随自适应*/
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updatePadding();

        if (mRefreshableViewContainer != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewContainer.getLayoutParams();
            if (lp.height != h) {
                lp.height = h;
                mRefreshableViewContainer.requestLayout();
            }
        }

        post(this::requestLayout);
    }

    /*处理下拉/上拉手势*/
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = ev.getY();
                isHandledTouchEvent = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getY() - mLastTouchY;
                mLastTouchY = ev.getY();
                if (isPullRefreshEnabled() && isReadyForPullDown()) {
                    // Dividing by 2.5 damps the pull, so a 25 px finger move shifts the layout 10
                    // px. Top readiness is checked first, so content that is at both top and
                    // bottom pulls the header.
                    movePull(deltaY / 2.5f);
                } else if (isPullLoadEnabled() && isReadyForPullUp()) {
                    pullFooterLayout(deltaY / 2.5f);
                } else {
                    // Neither edge is reachable, so the gesture is released and the event is
                    // reported unhandled.
                    isHandledTouchEvent = false;
                    return false;
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isHandledTouchEvent) {
                    isHandledTouchEvent = false;
                    // Only the edge the content is currently at gets settled.
                    if (isReadyForPullDown()) {
                        if (isPullRefreshEnabled && (mPullRefreshState == 3)) {
                            // Refresh starts only from state 3. If the pull went past the header
                            // height, resetHeader then keeps the header visible while refreshing;
                            // otherwise it scrolls to 0.
                            startPullRefreshing();
                            handled = true;
                        }
                        resetHeader();
                    } else if (isReadyForPullUp()) {
                        if (isPullLoadEnabled() && (mPullLoadState == 3)) {
                            startPullLoading();
                            handled = true;
                        }
                        resetFooter();
                    }
                }
                break;
        }
        return handled;
    }

    private boolean pullFooterLayout(float delta) {
        // Pulling up makes scrollY positive, and delta is negative when the finger moves up.
        final int oldScrollY = getScrollY();
        TraceLog.log("PullToRefreshBase", "pullFooterLayout", "delta :" + delta + " oldScrollY:" + oldScrollY + " mFooterLayout:" + mFooterLayout + " mFooterHeight:" + mFooterHeight);
        // 防滑过头
        if (delta > 0 && oldScrollY - delta <= 0) {
            // A downward move that would cross 0, such as scrollY 10 with delta 15, is clamped to
            // 0.
            scrollTo(0, 0);
            return true;
        }

        scrollBy(0, -(int) delta);

        // 更新状态
        int currentPosition = Math.abs(getScrollY());
        if (isPullLoadEnabled() && !isPullLoading() && !isResetting) {
            // Past the footer height the pull is release-ready (3), otherwise it is pulling (2);
            // the state is left alone while loading or resetting.
            if (currentPosition > mFooterHeight) {
                mPullLoadState = 3;
            } else {
                mPullLoadState = 2;
            }
            if (mFooterLayout != null) {
                mFooterLayout.setState(mPullLoadState);
            }
        }
        return true;
    }

    /**
     * 将列表重置为正常状态
     */
    protected void resetHeader() {
        // Refreshing with a pull no deeper than the header height scrolls to 0. Refreshing with a
        // deeper pull parks at -mHeaderHeight so the header stays shown. When not refreshing, the
        // state is marked reset and the layout scrolls to 0.
        int currentscroll = Math.abs(getScrollY());
        boolean refreshing = isPullRefreshing();
        if (refreshing && currentscroll <= mHeaderHeight) {
            smoothScrollTo(0);
        } else if (refreshing) {
            smoothScrollTo(-mHeaderHeight);
        } else{
            if (mPullRefreshState != 1) {
                mPullRefreshState = 1;
                if (mHeaderLayout != null) {
                    mHeaderLayout.setState(1);
                }
            }
            smoothScrollTo(0);
        }
    }

    /**
     * 将上拉加载区域复位
     */
    protected void resetFooter() {
        // Mirrors resetHeader, but parks at +mFooterHeight while loading and leaves the pull-load
        // state unchanged when not loading.
        int scrollY = Math.abs(getScrollY());
        boolean isLoading = isPullLoading();
        if (isLoading && scrollY <= mFooterHeight) {
            smoothScrollTo(0);
        } else if (isLoading) {
            smoothScrollTo(mFooterHeight);
        } else {
            smoothScrollTo(0);
        }
    }

    /**
     * 启动上拉加载操作，状态变更为 “正在加载...”
     */
    protected void startPullLoading() {
         // Re-entry guard, so a second call while loading neither changes the state nor calls the
         // listener again.
         if (isPullLoading()) return;
            mPullLoadState = 4;
            if (mFooterLayout != null) {
                mFooterLayout.setState(4);
            }
        if (mOnRefreshListener != null) {
            // The listener is called one scroll duration later, giving the footer time to settle
            // first.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                         mOnRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                }
            }, getSmoothScrollDuration());
        }
    }

    /**
     * 启动下拉刷新操作，状态变更为 “正在刷新...”
     */
    protected void startPullRefreshing() {
        // Same guard and delayed callback as startPullLoading, for the header.
        if (isPullRefreshing()) return;
        mPullRefreshState = 4;
        if (mHeaderLayout != null) {
            mHeaderLayout.setState(4);
        }
        if (mOnRefreshListener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOnRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }, getSmoothScrollDuration());
        }
    }

    public void setFooterLoadingLayout(LoadingLayout footerLayout) {
        // A null layout is ignored; otherwise the current footer is replaced and the new one is
        // appended after the content.
        if (null != footerLayout) {
            if (null != mFooterLayout) {
                removeView(mFooterLayout);
            }
            mFooterLayout = footerLayout;
            mFooterLayout.setPullToRefreshLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (null != mFooterLayout) {
                if (this == mFooterLayout.getParent()) {
                    removeView(mFooterLayout);
                }
                addView(mFooterLayout, -1, lp);
            }
        }
    }

    public void setHeaderLoadingLayout(LoadingLayout headerLayout) {
        // A null layout is ignored; otherwise the current header is replaced and the new one is
        // inserted above the content.
        if (null != headerLayout) {
            if (null != mHeaderLayout) {
                removeView(mHeaderLayout);
            }
            mHeaderLayout = headerLayout;
            mHeaderLayout.setPullToRefreshLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (null != mHeaderLayout) {
                if (this == mHeaderLayout.getParent()) {
                    removeView(mHeaderLayout);
                }
                addView(mHeaderLayout, 0, lp);
            }
        }
    }

    public void setLastUpdatedLabel(CharSequence label) {
        if (null != mHeaderLayout) {
            mHeaderLayout.setLastUpdatedLabel(label);
        }
        if (null != mFooterLayout) {
            mFooterLayout.setLastUpdatedLabel(label);
        }
    }

    /**
     * 设置拉动滑动的最大偏移
     *
     * @param maxPullOffset 刷新位置的偏移量，该值大于0才有效
     */
    public void setMaxPullOffset(final int maxPullOffset) {
        this.mMaxPullOffset = maxPullOffset;
    }

    public void setOnPullInterceptedListener(OnPullInterceptedListener onPullInterceptedListener) {
    }

    public void setOnPullScrollChangedListener(OnPullScrollChangedListener onPullScrollChangedListener) {
    }

    public void setOnPullStateChangedListener(OnPullStateChangedListener onPullStateChangedListener) {
    }

    public void setOnRefreshListener(OnRefreshListener<T> l) {
        this.mOnRefreshListener = l;
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.VERTICAL != orientation) {
            throw new IllegalArgumentException("This class only supports VERTICAL orientation.");
        }
        super.setOrientation(orientation);
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.isPullLoadEnabled = pullLoadEnabled;
    }

    public void setPullLoadInit(boolean isPullLoadInit) {
        this.isPullLoadInit = isPullLoadInit;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.isPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullRefreshInit(boolean isPullRefreshInit) {
        this.isPullRefreshInit = isPullRefreshInit;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.isScrollLoadEnabled = scrollLoadEnabled;
    }

    protected abstract LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs);

    protected abstract LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs);

    private void setInterceptTouchEventEnabled(boolean interceptTouchEventEnabled) {
        this.isInterceptTouchEventEnabled = interceptTouchEventEnabled;
    }

    /**
     * 复位后以动画拉出头部，拉到位时触发刷新
     */
    public void animateResetHeader() {
        // 刷新中或动画进行中不处理
        if (isPullRefreshing() || (mResetAnimator != null && mResetAnimator.isRunning())) {
            return;
        }
        // 复位动画未结束时，待其结束后再执行
        if (isResetting) {
            // Waits one scroll duration and retries until the reset phase has ended.
            postDelayed(this::animateResetHeader, getSmoothScrollDuration());
            return;
        }
        // 先复位
        resetHeader();
        mResetAnimator = ValueAnimator.ofFloat(0, 1);
        mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = animation.getAnimatedFraction();
                final int oldScrollY = getScrollY();
                final int currentscroll = Math.abs(oldScrollY);
                // Each frame moves the pull toward (mHeaderHeight + 1) * fraction. With a 100 px
                // header, fraction 0.5 and 20 px already pulled, dy is 30.5, and movePull moves 30
                // px after its int cast. The end target is one pixel past the header height, so
                // movePull reaches state 3.
                float dy = (mHeaderHeight + 1) * ratio - currentscroll;
                movePull(dy);
                if (mPullRefreshState == 3) {
                    // Refresh starts on the first frame that reaches state 3; startPullRefreshing
                    // ignores later frames because the state is then 4.
                    startPullRefreshing();
                }
            }
        });
        mResetAnimator.setDuration(150);
        mResetAnimator.start();
    }

    public interface OnPullInterceptedListener {
    }

    public interface OnPullScrollChangedListener {
    }

    public interface OnPullStateChangedListener {
    }

    /**
     * startPullRefreshing and startPullLoading post these callbacks one scroll duration after
     * setting their state to 4.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /*平滑滚动任务*/
    private final class SmoothScrollRunnable implements Runnable {
        private final Interpolator interpolator;
        private final int targetPosition;
        private final int startPosition;
        private final long duration;
        private boolean continueRunning = true;
        /**
         * -1 marks that the first run has not happened yet; that run only records the start time.
         */
        private long startTime = -1;
        private int currentPosition = -1;

        public SmoothScrollRunnable(int startPosition, int targetPosition, long duration) {
            this.startPosition = startPosition;
            this.targetPosition = targetPosition;
            this.duration = duration;
            this.interpolator = new DecelerateInterpolator();
        }

        public void stop() {
            continueRunning = false;
            PullToRefreshBase.this.removeCallbacks(this);
        }

        @Override
        public void run() {
            // A non-positive duration jumps straight to the target.
            if (duration <= 0) {
                PullToRefreshBase.this.scrollTo(0, targetPosition);
                return;
            }

            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Elapsed time is scaled to 0..1000, clamped, and eased by the decelerate curve.
                // For example, with start -150 and target 0, halfway gives 0.75, deltaY is
                // Math.round(-112.5) = -112, and the scroll goes to -38.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((startPosition - targetPosition) *
                        ((DecelerateInterpolator)interpolator).getInterpolation(normalizedTime / 1000f));
                this.currentPosition = startPosition - deltaY;
                PullToRefreshBase.this.scrollTo(0, currentPosition);
            }

            // 未完成则延迟 16ms（≈60帧）执行下一次
            if (continueRunning && targetPosition != currentPosition) {
                // At full time the eased fraction is 1, so currentPosition equals the target and
                // reposting ends; stop() also ends it early.
                PullToRefreshBase.this.postDelayed(this, 16);
            }
        }
    }

    private void smoothScrollTo(int y) {
        // Stops any running settle, then starts a new one from the current scroll, but only if the
        // target differs from it.
        long duration = getSmoothScrollDuration();
        if (mSmoothScrollRunnable != null) {
            mSmoothScrollRunnable.stop();
        }
        final int oldScrollY = getScrollY();
        boolean postSmoothScroll = oldScrollY != y;
        if (postSmoothScroll) {
            mSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollY, y, duration);
        }
        if (postSmoothScroll) {
            post(mSmoothScrollRunnable);
        }
    }

    public PullToRefreshBase(Context context) {
        // Every constructor runs init here, inside the superclass constructor, so subclass
        // overrides called from init run before the subclass's own field initializers.
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    @TargetApi(11)
    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

}
