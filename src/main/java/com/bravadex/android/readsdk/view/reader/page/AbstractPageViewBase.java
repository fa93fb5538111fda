/*
 * Base frame for reader pages. It relays page lifecycle events to child views that implement
 * PageLifecycle and reports when ExposeListener children enter or leave the visible area. Each
 * lifecycle method maps to an integer code that dispatchLifeCycle switches on, and appear,
 * disappear and scroll also run checkContentBlockExposeStatus. Both workers repost themselves to
 * the main thread when called from elsewhere. Each child's last reported visibility is kept in a
 * view tag, so listeners hear only changes, and removing a child clears that tag.
 */
package com.bravadex.android.readsdk.view.reader.page;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.ExposeListener;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.PageLifecycle;
import com.bririlin.browser.R;

import logging.Logger2;
import util.TaskRunner2;

public abstract class AbstractPageViewBase extends FrameLayout implements PageLifecycle {
    public static final String TAG = "AbstractPageViewBase";
    /**
     * Tag key holding each ExposeListener child's last reported state as a Boolean. No tag means
     * nothing has been recorded since the child was added or last removed.
     */
    protected static final int isAppearTagKey = R.id.content_block_is_appear;

    protected ReadController mMarkInfo;

    public AbstractPageViewBase(@NonNull Context context) {
        super(context);
        // A freshly built frame has no children, so this dispatch reaches none of them. A subclass
        // override of onPageCreate runs here, before the subclass's field initializers and
        // constructor body.
        onPageCreate();
    }

    /**
     * When pageAppear is false, the geometry is skipped and every child counts as hidden, so each
     * child tagged true receives onDisappear.
     */
    protected void checkContentBlockExposeStatus(final boolean pageAppear) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskRunner2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    checkContentBlockExposeStatus(pageAppear);
                }
            });
            return;
        }

        int childCount = getChildCount();
        for (int mIndex = 0; mIndex < childCount; mIndex++) {
            View destView = getChildAt(mIndex);
            boolean isAppear = false;
            if (pageAppear) {
                boolean result = false;
                if (destView != null) {
                    if (destView.getParent() instanceof ViewGroup) {
                        Rect tmpRect = new Rect();
                        // If this page's parent is not a ViewGroup, the rectangle stays empty.
                        ViewParent viewParent = getParent();
                        if (viewParent instanceof ViewGroup) {
                            ViewGroup parent = (ViewGroup) viewParent;
                            // Builds the page's visible band. Left and right are this page's
                            // bounds in its parent, while top and bottom are clipped to the
                            // parent's padded area in page-local terms. Example: a parent of
                            // height 1000 with 50 padding at top and bottom, and a page spanning
                            // -200 to 600. The page overlaps 50..950, top becomes 50-(-200)=250,
                            // and bottom stays getHeight()=800, so page rows 250..800 are visible.
                            tmpRect.left = getLeft();
                            tmpRect.right = getRight();
                            tmpRect.top = getTop();
                            tmpRect.bottom = getBottom();

                            int parentPaddingTop = parent.getPaddingTop();
                            int parentPaddingBottom = parent.getPaddingBottom();
                            // 只获取页面可见部分的矩形
                            if (getBottom() > parentPaddingTop && getTop() < parent.getHeight() - parentPaddingBottom) {
                                if (getTop() < parentPaddingTop) {
                                    tmpRect.top = parentPaddingTop - getTop();
                                } else {
                                    tmpRect.top = 0;
                                }

                                if (getBottom() > parent.getHeight() - parentPaddingBottom) {
                                    tmpRect.bottom = parent.getHeight() - parentPaddingBottom - getTop();
                                } else {
                                    tmpRect.bottom = getHeight();
                                }
                            } else {
                                // A page lying wholly outside the padded area gets an empty
                                // rectangle.
                                tmpRect = new Rect();
                            }
                        }

                        // Child bounds are in this page's coordinates. intersect returns whether
                        // they overlap the band and overwrites tmpRect, which is rebuilt for every
                        // child.
                        result = tmpRect.intersect(new Rect(destView.getLeft(), destView.getTop(), destView.getRight(), destView.getBottom()));

                    }
                }
                if (result) {
                    isAppear = true;
                } else {
                    isAppear = false;
                }
            }
            if (destView instanceof ExposeListener) {
                final ExposeListener exposeListener = (ExposeListener) destView;
                Object isAppearTag = destView.getTag(isAppearTagKey);
                Logger2.log(TAG, "checkContentBlockExposeStatus destView = " + destView + ";isAppear=" + isAppear + ";isAppearTag=" + isAppearTag);
                // A change to true fires onAppear only while the child isShown(); otherwise the
                // tag keeps its old value so the next check tries again. A change to false fires
                // onDisappear no matter what.
                if (isAppearTag instanceof Boolean) {
                    if (((Boolean) isAppearTag).booleanValue() != isAppear) {
                        if (isAppear) {
                            if (destView.isShown()) {
                                exposeListener.onAppear();
                                destView.setTag(isAppearTagKey, true);
                            }
                        } else {
                            exposeListener.onDisappear();
                            destView.setTag(isAppearTagKey, false);
                        }
                    }
                } else if (isAppear && destView.isShown()) {
                    // With no tag yet, only an appearance is reported, so a child never seen gets
                    // no onDisappear.
                    exposeListener.onAppear();
                    destView.setTag(isAppearTagKey, true);
                }
            }
        }
    }

    /**
     * 给子 view 分发生命周期
     */
    protected void dispatchLifeCycle(final int lifeCycle) {
        // Off the main looper, this re-posts itself and returns, and the exposure checks it
        // triggers then also run on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskRunner2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dispatchLifeCycle(lifeCycle);
                }
            });
            return;
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof PageLifecycle) {
                PageLifecycle pageLifecycle = (PageLifecycle) view;
                // Codes: 1 create, 3 appear, 4 disappear, 5 recycle, 6 destroy. Code 2 from
                // onPageReuse matches no case, so children hear nothing on reuse. For 3 and 4, the
                // exposure check runs once per PageLifecycle child, and because the tags match,
                // repeated checks report nothing new.
                switch (lifeCycle) {
                    case 1:
                        pageLifecycle.onPageCreate();
                        break;
                    case 3:
                        pageLifecycle.onPageAppear();
                        checkContentBlockExposeStatus(true);
                        break;
                    case 4:
                        pageLifecycle.onPageDisappear();
                        checkContentBlockExposeStatus(false);
                        break;
                    case 6:
                        pageLifecycle.onPageDestroy();
                        break;
                    case 5:
                        pageLifecycle.onPageRecycle();
                        break;
                }
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof ExposeListener) {
            // Clearing the tag means a child added again later is treated as never seen and gets a
            // fresh onAppear.
            child.setTag(isAppearTagKey, null);
        }
    }

    /**
     * view 显示调用
     */
    @Override
    public void onPageAppear() {
        dispatchLifeCycle(3);
        // The check runs once more after the dispatch, so ExposeListener children are checked even
        // when no child implements PageLifecycle.
        checkContentBlockExposeStatus(true);
    }

    /**
     * view 初始化调用
     */
    @Override
    public void onPageCreate() {
        dispatchLifeCycle(1);
    }

    /**
     * view 生命周期结束
     */
    @Override
    public void onPageDestroy() {
        dispatchLifeCycle(6);
    }

    /**
     * view 不可见，但不是移除。
     */
    @Override
    public void onPageDisappear() {
        dispatchLifeCycle(4);
        // Sends onDisappear to every child tagged true, even when no child implements
        // PageLifecycle.
        checkContentBlockExposeStatus(false);
    }

    /**
     * view 被放入回收池
     */
    @Override
    public void onPageRecycle() {
        dispatchLifeCycle(5);
    }

    /**
     * 从池子取出
     */
    public void onPageReuse() {
        dispatchLifeCycle(2);
    }

    /**
     * 滑动时调用
     */
    public void onPageScroll() {
        // Only re-measures visibility with the page taken as shown, so children scrolled into or
        // out of the band get onAppear or onDisappear.
        checkContentBlockExposeStatus(true);
    }

}
