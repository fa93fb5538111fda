package com.alrivik.feature.solvirex.vp.autoloop.loopvp;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps a LoopViewPager's adapter. With boundary looping on, one extra page stands before the
 * first page (showing the last one) and one after the last (showing the first), so the pager can
 * be swiped past either end; the pager then jumps from the extra page to the real one. Positions
 * seen by the wrapped adapter are always real ones.
 */
public class LoopPagerAdapter extends PagerAdapter {

    private final PagerAdapter adapter;
    /** Items of the first and last real pages kept when the pager would drop them. */
    private final SparseArray<Object> boundaryItems = new SparseArray<>();
    private boolean boundaryCaching;
    private boolean boundaryLooping = true;

    public LoopPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // The pager watches this wrapper, so changes of the wrapped adapter are passed on.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    /** Keeps the first and last real pages' items instead of destroying them. */
    void setBoundaryCaching(boolean boundaryCaching) {
        this.boundaryCaching = boundaryCaching;
    }

    void setBoundaryLooping(boolean boundaryLooping) {
        this.boundaryLooping = boundaryLooping;
    }

    boolean isBoundaryLooping() {
        return boundaryLooping;
    }

    /** The number of pages of the wrapped adapter. */
    public int getRealCount() {
        return adapter.getCount();
    }

    private boolean looping() {
        return boundaryLooping && getRealCount() > 0;
    }

    /** The wrapped adapter's position shown at this pager position. */
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (!looping()) {
            return position;
        }
        int real = (position - 1) % realCount;
        if (real < 0) {
            real += realCount;
        }
        return real;
    }

    /** The pager position that shows this real position. */
    public int toInnerPosition(int realPosition) {
        return looping() ? realPosition + 1 : realPosition;
    }

    private int getRealFirstPosition() {
        return looping() ? 1 : 0;
    }

    private int getRealLastPosition() {
        return getRealFirstPosition() + getRealCount() - 1;
    }

    @Override
    public void notifyDataSetChanged() {
        boundaryItems.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return looping() ? realCount + 2 : realCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        if (boundaryCaching) {
            Object cached = boundaryItems.get(position);
            if (cached != null) {
                boundaryItems.remove(position);
                return cached;
            }
        }
        return adapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        int realPosition = toRealPosition(position);
        if (boundaryCaching && looping()
                && (position == getRealFirstPosition() || position == getRealLastPosition())) {
            boundaryItems.put(position, object);
        } else {
            adapter.destroyItem(container, realPosition, object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(toRealPosition(position));
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
