package com.norveza.platform.widgets.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that shows every item of an Adapter as a child, for short lists that should not
 * scroll on their own. Views are rebuilt when the adapter's data changes, reusing the previous
 * child at each position as the convert view. One item is the selected one (its child is marked
 * selected); items can be spaced apart, and a click on an item selects it and tells the item click
 * listener.
 */
public class AdapterLinearLayout extends LinearLayout {
    private Adapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    /** Hears a click on an item; the item is selected before it is told. */
    public interface OnItemClickListener {
        default void onItemClick(View view, int position) {
        }
    }

    private OnItemClickListener itemClickListener;
    private PageAnimationListener selectChangeAnimatorListener;
    private int selectedPosition = -1;
    private int space;
    private int dividerSize;
    /** False until setDividerSize; stays false while LinearLayout's constructor sets a divider. */
    private boolean hasDividerSize;

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        populate();
    }

    /** Told, on a change of selection, which item view leaves the selection and which enters it. */
    public void setSelectChangeAnimatorListener(PageAnimationListener listener) {
        this.selectChangeAnimatorListener = listener;
    }

    /** Marks the item at the position selected and every other one not selected. */
    public void selectPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (selectChangeAnimatorListener != null && previous != position) {
            if (previous >= 0 && previous < getChildCount()) {
                selectChangeAnimatorListener.onViewExit(getChildAt(previous));
            }
            if (position >= 0 && position < getChildCount()) {
                selectChangeAnimatorListener.onViewEnter(getChildAt(position));
            }
        }
    }

    /** The selected item's position, -1 before any was selected. */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The gap in pixels between two items. */
    public int getSpace() {
        return space;
    }

    public void setSpace(int space) {
        this.space = space;
        for (int i = 0; i < getChildCount(); i++) {
            applySpace(getChildAt(i), i);
        }
        requestLayout();
    }

    /** The thickness in pixels of the divider drawn between items, whatever the drawable's own size. */
    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
        this.hasDividerSize = true;
        Drawable divider = getDividerDrawable();
        if (divider != null) {
            setDividerDrawable(divider instanceof SizedDivider ? ((SizedDivider) divider).inner : divider);
        }
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        if (divider != null && hasDividerSize && !(divider instanceof SizedDivider)) {
            divider = new SizedDivider(divider, dividerSize);
        }
        super.setDividerDrawable(divider);
    }

    private void applySpace(View child, int position) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (params == null) {
            return;
        }
        int gap = position > 0 ? space : 0;
        if (getOrientation() == HORIZONTAL) {
            params.leftMargin = gap;
        } else {
            params.topMargin = gap;
        }
        child.setLayoutParams(params);
    }

    private void populate() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View convertView = i < old.size() ? old.get(i) : null;
            View child = adapter.getView(i, convertView, this);
            if (child != null) {
                addView(child);
                applySpace(child, getChildCount() - 1);
                child.setSelected(i == selectedPosition);
                if (itemClickListener != null) {
                    final int position = i;
                    child.setOnClickListener(v -> {
                        selectPosition(position);
                        itemClickListener.onItemClick(v, position);
                    });
                }
            }
        }
    }

    /** A divider drawn as the given drawable, at the thickness set by setDividerSize. */
    private static final class SizedDivider extends Drawable {
        final Drawable inner;
        private final int size;

        SizedDivider(Drawable inner, int size) {
            this.inner = inner;
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            inner.setBounds(getBounds());
            inner.draw(canvas);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            inner.setBounds(bounds);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            inner.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            inner.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
