package com.alrivik.feature.study.home.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import tabstate.TrackerHolder;

/**
 * Lays the tabs out in one row and snaps the item nearest the center into the center. When a
 * scroll comes to rest, the centered item becomes the current position and the position listener
 * is told.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    /** Snaps by the items' own centers (the edge room of the first and last item left out). */
    private final SnapHelper snapHelper = new LinearSnapHelper() {
        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            View closest = null;
            int closestDistance = Integer.MAX_VALUE;
            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                View child = layoutManager.getChildAt(i);
                int distance = Math.abs(distanceToCenter(layoutManager, child));
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closest = child;
                }
            }
            return closest;
        }

        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            return new int[]{distanceToCenter(layoutManager, targetView), 0};
        }
    };
    private final ItemScrollListener scrollListener = new ItemScrollListener(this);
    private int currentPosition = RecyclerView.NO_POSITION;
    @Nullable
    private CenterScrollRecyclerView.OnPositionChangeListener positionChangeListener;
    @Nullable
    private RecyclerView recyclerView;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /** Binds this layout to the list: centering snaps and the settle listener. */
    public void attach(@NonNull RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            snapHelper.attachToRecyclerView(null);
        }
        this.recyclerView = recyclerView;
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new EdgeDecoration());
    }

    /** An instant scroll makes the item the current one at once (no scroll comes to rest). */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        currentPosition = position;
    }

    /** A smooth scroll brings the item to the center, where it settles. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                return -distanceToCenter(GalleryLayoutManager.this, view);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    public void setOnPositionChangeListener(@Nullable CenterScrollRecyclerView.OnPositionChangeListener listener) {
        this.positionChangeListener = listener;
    }

    /** The adapter position of the centered item; NO_POSITION before any item settled. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @NonNull
    public SnapHelper getSnapHelper() {
        return snapHelper;
    }

    static void updateCurrentPosition(GalleryLayoutManager host, int position) {
        host.currentPosition = position;
    }

    @Nullable
    static CenterScrollRecyclerView.OnPositionChangeListener positionChangeListenerOf(GalleryLayoutManager host) {
        return host.positionChangeListener;
    }

    static int currentPositionOf(GalleryLayoutManager host) {
        return host.currentPosition;
    }

    private static int distanceToCenter(RecyclerView.LayoutManager layoutManager, View view) {
        return (view.getLeft() + view.getRight()) / 2 - layoutManager.getWidth() / 2;
    }

    /** Room before the first item and after the last one, so that each can scroll to the center. */
    static class EdgeDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            boolean first = position == 0;
            boolean last = position == state.getItemCount() - 1;
            if (!first && !last || parent.getLayoutManager() == null) {
                return;
            }
            if (view.getMeasuredWidth() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            int room = Math.max(0, (parent.getLayoutManager().getWidth() - view.getMeasuredWidth()) / 2);
            outRect.left = first ? room : 0;
            outRect.right = last ? room : 0;
        }
    }

    /**
     * Marks the bar as scrolling when a drag starts; when the scroll comes to rest, hands the
     * centered view to a CenterItemRunnable posted on the list.
     */
    public static class ItemScrollListener extends RecyclerView.OnScrollListener {

        public final GalleryLayoutManager owner;

        public ItemScrollListener(GalleryLayoutManager owner) {
            this.owner = owner;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                TrackerHolder.getInstance().onScrollStarted();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                View centerView = owner.snapHelper.findSnapView(layoutManager);
                recyclerView.post(new CenterItemRunnable(this, centerView, layoutManager));
            }
        }
    }
}
