/*
 * Keeps the header of the group at the top of the list drawn over the rows and slides it up as the
 * next group's header row arrives. Each scroll callback recomputes which group is first on screen,
 * asks the adapter for that group's header view only when the group changes, measures it, and
 * works out a vertical offset that dispatchDraw then applies. Touch handling reads the same header
 * height and offset to decide whether a press lands on the header. The real scroll listener is
 * always this view; any listener set from outside is only forwarded to.
 */
package com.alrivik.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose current group header stays pinned at the top while the group's rows
 * scroll under it; the next header pushes it out. The header view comes from the adapter when it
 * is a {@link HeaderAdapter}. A tap on the pinned header and the end of a scroll are reported to
 * the listeners.
 */
public class PinnedHeaderListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /** An adapter that can make the view of a group's pinned header. */
    public interface HeaderAdapter extends ExpandableListAdapter {
        View getHeader(View convertView, int groupPosition);
    }

    /** The history lists' name for {@link HeaderAdapter}. */
    public interface PinnedHeaderAdapter extends HeaderAdapter {
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(int groupPosition);
    }

    /** Hears when scrolling stops and when another group's header is pinned. */
    public interface PinnedScrollIdleListener {
        default void onScrollIdle(int firstVisibleChild) {
        }

        default void onPinnedSectionChanged(int groupPosition) {
        }
    }

    /** Marker of a listener for the pinned header of a page. */
    public interface HeaderCallback {
    }

    /** Marker of a listener for the rows of a page. */
    public interface ItemCallback {
    }

    private View mHeader;
    /**
     * Group whose header is pinned; -1 until a group has been seen.
     */
    private int mHeaderGroup = -1;
    /**
     * Zero or negative: how far the header is pushed up by the next group's row.
     */
    private int mHeaderOffset;
    /**
     * Whether the current gesture began on the visible part of the header.
     */
    private boolean mHeaderDown;
    private OnHeaderClickListener mHeaderClickListener;
    private PinnedScrollIdleListener mScrollIdleListener;
    private OnScrollListener mExternalScrollListener;

    public PinnedHeaderListView(Context context) {
        super(context);
        // The overridden setOnScrollListener only stores the outside listener, so the superclass
        // call is needed to register this view for scroll callbacks.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mHeaderClickListener = listener;
    }

    public void setOnScrollIdleListener(PinnedScrollIdleListener listener) {
        mScrollIdleListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mExternalScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mScrollIdleListener != null) {
            // Reports the flat position of the first visible row, not a group index.
            mScrollIdleListener.onScrollIdle(getFirstVisiblePosition());
        }
        if (mExternalScrollListener != null) {
            mExternalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader(firstVisibleItem);
        if (mExternalScrollListener != null) {
            mExternalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private HeaderAdapter headerAdapter() {
        ExpandableListAdapter a = getExpandableListAdapter();
        return a instanceof HeaderAdapter ? (HeaderAdapter) a : null;
    }

    private void updateHeader(int firstVisibleItem) {
        HeaderAdapter adapter = headerAdapter();
        if (adapter == null || getChildCount() == 0) {
            mHeader = null;
            return;
        }
        // Turns the first visible flat position into a packed group/child position; a negative
        // group means that row belongs to no group.
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        if (group < 0) {
            mHeader = null;
            return;
        }
        if (group != mHeaderGroup || mHeader == null) {
            // The old header is passed back so the adapter can reuse it. The listener below hears
            // only a real group change, not a rebuild after the header was cleared.
            mHeader = adapter.getHeader(mHeader, group);
            if (mHeaderGroup != group && mScrollIdleListener != null) {
                mScrollIdleListener.onPinnedSectionChanged(group);
            }
            mHeaderGroup = group;
            if (mHeader != null) {
                // The header gets the list's inner width exactly and its own natural height.
                int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                        MeasureSpec.EXACTLY);
                mHeader.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
            }
        }
        mHeaderOffset = 0;
        if (mHeader != null) {
            // Finds the row of the next group's header. Only when that row is on screen and its
            // top is above the header's bottom is the header pushed up. For example, a 40 px
            // header with the next row's top at 25 gives an offset of -15, so its bottom edge
            // meets that row.
            int nextGroupFlat = getFlatListPosition(getPackedPositionForGroup(group + 1));
            int childIndex = nextGroupFlat - firstVisibleItem;
            if (nextGroupFlat >= 0 && childIndex >= 0 && childIndex < getChildCount()) {
                int top = getChildAt(childIndex).getTop();
                if (top < mHeader.getMeasuredHeight()) {
                    mHeaderOffset = top - mHeader.getMeasuredHeight();
                }
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the header paints over them.
        super.dispatchDraw(canvas);
        if (mHeader != null && getFirstVisiblePosition() >= 0) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), mHeaderOffset);
            mHeader.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press on the visible part of the header is taken from the rows. With height 40 and
        // offset -15, only y below 25 counts.
        if (mHeader != null && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getY() < mHeader.getMeasuredHeight() + mHeaderOffset) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture at the press, so a gesture that starts on a row never
            // becomes a header click.
            mHeaderDown = mHeader != null && ev.getY() < mHeader.getMeasuredHeight() + mHeaderOffset;
        }
        if (mHeaderDown && mHeader != null && ev.getY() < mHeader.getMeasuredHeight() + mHeaderOffset) {
            // A release still over the header fires the group click; any event outside the header
            // goes to the normal list handling.
            if (ev.getAction() == MotionEvent.ACTION_UP && mHeaderGroup >= 0) {
                if (mHeaderClickListener != null) {
                    mHeaderClickListener.onHeaderClick(mHeaderGroup);
                }
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
