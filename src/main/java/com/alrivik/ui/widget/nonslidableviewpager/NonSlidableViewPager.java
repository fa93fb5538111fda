package com.alrivik.ui.widget.nonslidableviewpager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.ui.widget.DayNightListener;

/**
 * A pager that cannot be swiped: it shows one page of its provider at a time and switches pages
 * only when told to. Pages are made once and kept. Pages that follow the page lifecycle
 * ({@link DayNightListener}) are resumed, paused and destroyed with the pager.
 */
public class NonSlidableViewPager extends FrameLayout {

    /** Makes the pages. */
    public interface ViewProvider {
        View getView(int position);

        int getCount();
    }

    /** A provider that names its factory method {@code getPageView}. */
    public interface Adapter extends ViewProvider {
        View getPageView(int position);

        @Override
        default View getView(int position) {
            return getPageView(position);
        }
    }

    private final SparseArray<View> mPages = new SparseArray<>();
    private ViewProvider mProvider;
    private int mCurrent = -1;

    public NonSlidableViewPager(Context context) {
        super(context);
    }

    public void setViewProvider(ViewProvider provider) {
        pause();
        for (int i = 0; i < mPages.size(); i++) {
            View page = mPages.valueAt(i);
            if (page instanceof DayNightListener) {
                ((DayNightListener) page).onDestroy();
            }
            removeView(page);
        }
        mPages.clear();
        mProvider = provider;
        mCurrent = -1;
        if (provider != null && provider.getCount() > 0) {
            setCurrentIndex(0);
        }
    }

    /** Shows page {@code index}; other pages stay but are hidden. */
    public void setCurrentIndex(int index) {
        if (mProvider == null || index < 0 || index >= mProvider.getCount() || index == mCurrent) {
            return;
        }
        View page = mPages.get(index);
        if (page == null) {
            page = mProvider.getView(index);
            if (page == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) page.getParent();
            if (parent != null && parent != this) {
                parent.removeView(page);
            }
            if (page.getParent() == null) {
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            mPages.put(index, page);
        }
        View old = getCurrentPage();
        if (old instanceof DayNightListener) {
            ((DayNightListener) old).onPause();
        }
        for (int i = 0; i < mPages.size(); i++) {
            mPages.valueAt(i).setVisibility(mPages.keyAt(i) == index ? VISIBLE : GONE);
        }
        mCurrent = index;
        if (page instanceof DayNightListener) {
            ((DayNightListener) page).onResume();
        }
    }

    public void setCurrentItem(int index) {
        setCurrentIndex(index);
    }

    public int getCurrentIndex() {
        return mCurrent;
    }

    public View getCurrentPage() {
        return mCurrent < 0 ? null : mPages.get(mCurrent);
    }

    public void resume() {
        View page = getCurrentPage();
        if (page instanceof DayNightListener) {
            ((DayNightListener) page).onResume();
        }
    }

    public void pause() {
        View page = getCurrentPage();
        if (page instanceof DayNightListener) {
            ((DayNightListener) page).onPause();
        }
    }

    /** Destroys every page that was made and empties the pager. */
    public void destroy() {
        for (int i = 0; i < mPages.size(); i++) {
            View page = mPages.valueAt(i);
            if (page instanceof DayNightListener) {
                ((DayNightListener) page).onDestroy();
            }
        }
        removeAllViews();
        mPages.clear();
        mCurrent = -1;
    }
}
