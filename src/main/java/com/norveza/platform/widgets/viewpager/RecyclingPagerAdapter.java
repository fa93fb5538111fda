package com.norveza.platform.widgets.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A {@link PagerAdapter} that can recycle views.
 * Consider implementing this instead of {@code PagerAdapter} for use with {@code ViewPager}
 * or {@link CircularViewPager}.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    /**
     * At most five released views are kept for reuse.
     */
    private ViewPool<View> viewPool = new ViewPool<View>(5);
    private SparseArray<View> viewsByPosition = new SparseArray<View>();
    /**
     * Off by default: every page then gets a fresh view from createView.
     */
    private boolean recycleEnabled = false;

    /**
     * Determines whether recycling is enabled or not.
     */
    public void setRecycleEnabled(boolean enabled) {
        this.recycleEnabled = enabled;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        // Recyclable views are told to recycle before they are detached and pooled.
        if (view instanceof Recyclable) {
            ((Recyclable)view).recycle();
        }
        container.removeView(view);
        if (recycleEnabled) {
            viewPool.release(view);
        }
        viewsByPosition.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (recycleEnabled) {
            view = viewPool.acquire();
        }
        if (view == null) {
            view = createView(container, position);
        }
        viewsByPosition.put(position, view);
        // A view that still has a parent cannot be added to another container, so it is detached
        // first.
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        container.addView(view);
        // Binding runs on every instantiation, including reused views, after the view is attached.
        bindView(view, position);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself.
        return view == object;
    }

    /**
     * Creates a view for the specified {@code position}.
     */
    protected abstract View createView(ViewGroup container, int position);

    /**
     * Binds data for the specified {@code position} to the {@code view}.
     */
    protected abstract void bindView(View view, int position);
}
