/*
 * Holds back some children until renderPending is called and can show a loading view in the
 * meantime. Every addView overload sends a child that implements TaskCallback into a pending list
 * while not yet rendered, and adds any other child right away. renderPending runs once: it removes
 * the loading view and adds the pending children in list order through the same overloads, so each
 * of them then gets onFinished. After that, TaskCallback children are added at once and get
 * onFinished straight away.
 */
package com.norveza.platform.widgets.lazy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.callback5.TaskCallback;

public class LazyRenderFrameLayout extends FrameLayout {

    /**
     * Deferred children kept in the order they will be added.
     */
    private final List<LazyViewEntry> pendingViews = new ArrayList<>();

    /**
     * Set once by renderPending and never cleared, so rendering happens only once.
     */
    private boolean rendered;

    @Nullable
    private View loadingView;

    /**
     * Records which addView form a deferred child used; layout params take priority over the two
     * ints when both are present.
     */
    private static class LazyViewEntry {
        @NonNull
        public View view;
        @Nullable
        public ViewGroup.LayoutParams layoutParams;
        public Integer index;
        public Integer width;

        LazyViewEntry(View view) {
            this.view = view;
        }
    }

    public LazyRenderFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public LazyRenderFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LazyRenderFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void renderPending() {
        if (rendered) {
            return;
        }
        // Set before the children are added so the addView calls below attach them and call
        // onFinished rather than defer them again.
        rendered = true;

        if (loadingView != null) {
            setLoadingView(null);
        }
        for (LazyViewEntry entry : pendingViews) {
            ViewGroup.LayoutParams layoutParams = entry.layoutParams;
            View view = entry.view;
            if (layoutParams != null) {
                // Runs this class's own overload; since rendered is now true, a TaskCallback child
                // gets onFinished and is then added.
                addView(view, layoutParams);
            } else if (entry.index != null && entry.width != null) {
                addView(view, entry.index, entry.width);
            } else {
                addView(view);
            }
        }
        // Cleared after the loop so the entries are released once attached.
        pendingViews.clear();
    }

    public void setLoadingView(@Nullable View loadingView) {
        // A TaskCallback loading view would be deferred by addView and never shown, so it is
        // rejected.
        if (loadingView instanceof TaskCallback) {
            throw new IllegalArgumentException("loading view can not be ILazyRenderView");
        }
        if (this.loadingView != null) {
            removeView(this.loadingView);
        }
        if (loadingView == null) {
            return;
        }
        // Once rendered, a new loading view is not added; any earlier one was still removed above.
        if (rendered) { // 已经渲染，不能突然显示loading
            return;
        }
        this.loadingView = loadingView;
        addView(loadingView);
    }

    @Override
    public void addView(View child) {
        if (child instanceof TaskCallback && !rendered) {
            LazyViewEntry entry = new LazyViewEntry(child);
            pendingViews.add(entry);
            return;
        } else if (child instanceof TaskCallback) { // 如果要立即添加，则把回调也回了
            ((TaskCallback) child).onFinished();
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (child instanceof TaskCallback && !rendered) {
            LazyViewEntry entry = new LazyViewEntry(child);
            // The index places the entry among the pending entries, not among the current
            // children, so it must not exceed the pending count; the index itself is not stored.
            pendingViews.add(index, entry);
            return;
        } else if (child instanceof TaskCallback) { // 如果要立即添加，则把回调也回了
            ((TaskCallback) child).onFinished();
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int index, int width) {
        if (child instanceof TaskCallback && !rendered) {
            LazyViewEntry entry = new LazyViewEntry(child);
            // Both ints are stored and later passed unchanged to the same two-int overload.
            entry.index = index;
            entry.width = width;
            pendingViews.add(entry);
            return;
        } else if (child instanceof TaskCallback) { // 如果要立即添加，则把回调也回了
            ((TaskCallback) child).onFinished();
        }
        super.addView(child, index, width);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams layoutParams) {
        if (child instanceof TaskCallback && !rendered) {
            LazyViewEntry entry = new LazyViewEntry(child);
            entry.layoutParams = layoutParams;
            pendingViews.add(entry);
            return;
        } else if (child instanceof TaskCallback) { // 如果要立即添加，则把回调也回了
            ((TaskCallback) child).onFinished();
        }
        super.addView(child, layoutParams);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams layoutParams) {
        if (child instanceof TaskCallback && !rendered) {
            LazyViewEntry entry = new LazyViewEntry(child);
            entry.layoutParams = layoutParams;
            // As in the index overload, the index orders the pending list and only the layout
            // params are kept.
            pendingViews.add(index, entry);
            return;
        } else if (child instanceof TaskCallback) { // 如果要立即添加，则把回调也回了
            ((TaskCallback) child).onFinished();
        }
        super.addView(child, index, layoutParams);
    }

}
