package com.alrivik.feature.solvirex.vp;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of items, one view per page: a subclass creates the page view and
 * binds the item to it. The views that are currently attached are kept by position, so the pager
 * can hand out the view of a page.
 *
 * @param <V> the page view type
 * @param <T> the item type
 */
public abstract class BaseVideoPagerAdapter<V extends View, T> extends PagerAdapter {

    private final Context context;
    private List<T> dataList;
    private final SparseArray<View> views = new SparseArray<>();
    /** The view of the pager's current page, as the pager last reported it. */
    private View primaryView;
    private boolean autoNotify;
    /** An adapter that was replaced is made inactive, so later refreshes leave its pager alone. */
    private boolean active = true;

    public BaseVideoPagerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces the items and refreshes the pager.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * The item at position, or null when the position is outside the list.
     */
    public T getItem(int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    /**
     * The view type of a page; 0 unless a subclass tells the kinds apart.
     */
    public int getItemType(int position) {
        return 0;
    }

    /**
     * The attached view of a page, or null when the pager holds no view for it.
     */
    public View getViewAt(int position) {
        return views.get(position);
    }

    /**
     * The view of the pager's current page, or null before the pager has shown one.
     */
    public View getPrimaryView() {
        return primaryView;
    }

    /**
     * With auto notify on, a range notification refreshes the pager at once; with it off, the
     * pager picks the change up at the next notifyDataSetChanged.
     */
    public void setAutoNotify(boolean autoNotify) {
        this.autoNotify = autoNotify;
    }

    public boolean isAutoNotify() {
        return autoNotify;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The list has changed (e.g. a further page was appended): the pager is refreshed, unless
     * this adapter is no longer active.
     */
    public void refresh() {
        if (active) {
            notifyDataSetChanged();
        }
    }

    /**
     * Tells the adapter that count items were added to its list at start.
     */
    public void notifyItemRangeInserted(int start, int count) {
        if (autoNotify) {
            refresh();
        }
    }

    protected abstract View createView(int position);

    protected abstract void bindView(int position, View view);

    /**
     * Called after a page's view has left the pager.
     */
    protected void removeView(int position, View view) {
    }

    /**
     * Before the pager looks at the change, the attached views are moved to the positions
     * getItemPosition gives them, so getViewAt keeps answering for the right page.
     */
    @Override
    public void notifyDataSetChanged() {
        SparseArray<View> moved = new SparseArray<>();
        for (int i = 0; i < views.size(); i++) {
            View view = views.valueAt(i);
            int position = getItemPosition(view);
            if (position == POSITION_UNCHANGED) {
                position = views.keyAt(i);
            }
            if (position != POSITION_NONE) {
                moved.put(position, view);
            }
        }
        views.clear();
        for (int i = 0; i < moved.size(); i++) {
            views.put(moved.keyAt(i), moved.valueAt(i));
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        primaryView = object instanceof View ? (View) object : null;
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = createView(position);
        bindView(position, view);
        container.addView(view);
        views.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        if (views.get(position) == view) {
            views.remove(position);
        }
        if (primaryView == view) {
            primaryView = null;
        }
        removeView(position, view);
    }
}
