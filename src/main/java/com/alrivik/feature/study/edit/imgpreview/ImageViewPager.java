/*
 * Shows a list of page models as swipeable views and keeps exactly one of them in the shown state.
 * The adapter builds each page view through the supplied factory, tracks the live views, and shows
 * only the one whose index matches its current index. A page selection, whether from a swipe or
 * from setCurrentItem, goes from the pager listener through dispatchPageSelected to
 * notifyPageChanged. notifyPageChanged updates the adapter first and then the outside listener.
 * setPageData must run before the navigation methods do anything, because it creates the adapter.
 * A bound page source can switch touch off through its hint state.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.ui.widget.viewpager.ProViewPager;
import com.alrivik.ui.widget.viewpager.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片viewpager
 */
public class ImageViewPager<T> extends FrameLayout {

    /**
     * Supplies the lifecycle owner that bindPageSource uses to observe the hint state.
     */
    private final CyleRioContext editContext;

    private final ProViewPager viewPager;

    /**
     * Null until the first setPageData call, then reused for later data sets, which is why the
     * navigation methods check for null.
     */
    private PreviewPagerAdapter<T> pagerAdapter;

    /**
     * Read by onInterceptTouchEvent and changed only through touchEnabledObserver.
     */
    private boolean touchEnabled = true;

    /**
     * Kept so that a later bindPageSource can detach the observer from the previous source before
     * it observes the new one.
     */
    private PaperImagePreviewViewModel<PaperResultPage> pageData;

    private OnPageSelectedListener pageChangeListener;

    public ImageViewPager(@NonNull Context context, @NonNull final CyleRioContext editContext) {
        super(context);
        this.editContext = editContext;
        viewPager = new ProViewPager(context);
        viewPager.setDragCheckYDiff(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ProViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every selection, by swipe or by code, is routed through here so that views and
                // listener are updated in one place.
                dispatchPageSelected(ImageViewPager.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    static void dispatchPageSelected(ImageViewPager pager, int i) {
        pager.notifyPageChanged(i);
    }

    /**
     * Only Boolean.FALSE disables touch; TRUE and a null value both leave it enabled.
     */
    private final Observer<Boolean> touchEnabledObserver = b1 -> {
        if (b1 == Boolean.FALSE) {
            setEnableTouch(false);
        } else {
            setEnableTouch(true);
        }
    };

    /**
     * The adapter is updated before the listener, so the matching view is already shown when
     * onPageSelected2 runs.
     */
    private void notifyPageChanged(int position) {
        if (pagerAdapter != null) {
            pagerAdapter.setCurrentPage(position);
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected2(position);
        }
    }

    private void setEnableTouch(boolean enableTouch) {
        touchEnabled = enableTouch;
    }

    /**
     * 清除所有页面
     */
    public void clearPages() {
        if (pagerAdapter != null) {
            pagerAdapter.clearViews();
        }
    }

    /**
     * On the first call the adapter is created and attached; setPages then drops the old views and
     * notifyDataSetChanged lets the pager build new ones.
     */
    public void setPageData(List<BasePreviewViewModel<T>> pages, int currentPage, PageViewFactory<T> pageViewCreator) {
        if (pagerAdapter == null) {
            pagerAdapter = new PreviewPagerAdapter<>(pageViewCreator);
            viewPager.setAdapter(pagerAdapter);
        }
        pagerAdapter.setPages(pages);
        pagerAdapter.notifyDataSetChanged();

        // If the pager already sits on currentPage, for example both are 2, no selection event is
        // expected, so the page is reported directly. For currentPage 3, setCurrentItem moves the
        // pager and the page-change listener reports it.
        if (viewPager.getCurrentItem() == currentPage) {
            notifyPageChanged(currentPage);
        } else {
            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Moves one page forward with animation. On the last page nothing happens: with 5 pages at
     * index 4, the target 5 fails the 5 < 5 check.
     */
    public void nextPage() {
        if (pagerAdapter != null) {
            int index = viewPager.getCurrentItem() + 1;
            if (index < pagerAdapter.getCount() && index > 0) {
                viewPager.setCurrentItem(index, true);
            }
        }
    }

    /**
     * At index 0 the target is -1, which fails the lower bound, so nothing moves.
     */
    public void previousPage() {
        if (pagerAdapter != null) {
            int index = viewPager.getCurrentItem() - 1;
            if (index < pagerAdapter.getCount() && index >= 0) {
                viewPager.setCurrentItem(index, true);
            }
        }
    }

    /**
     * 返回已创建的页面中与当前页下标一致的页面
     *
     * @return 当前页面，没有时为 null
     */
    public StatefulPageView getCenterPageView() {
        // Assumes setPageData has already created the adapter; returns null if the current page's
        // view has not been instantiated.
        return pagerAdapter.findCurrentPageView();
    }

    /**
     * Out-of-range indexes are ignored; valid ones scroll with animation.
     */
    public void scrollToPage(int pageIndex) {
        if (pagerAdapter != null && pageIndex < pagerAdapter.getCount() && pageIndex >= 0) {
            viewPager.setCurrentItem(pageIndex, true);
        }
    }

    /**
     * Models of any other type are ignored and the earlier binding stays in place. Removing the
     * old observer first means only one source drives touch at a time, and observing with the
     * lifecycle owner stops delivery once that owner is destroyed.
     */
    public void bindPageSource(@NonNull BasePreviewViewModel<PaperResultPage> pageData) {
        if (!(pageData instanceof PaperImagePreviewViewModel)) {
            return;
        }
        if (this.pageData != null) {
            this.pageData.getHintState().removeObserver(touchEnabledObserver);
        }
        this.pageData = (PaperImagePreviewViewModel<PaperResultPage>) pageData;
        this.pageData.getHintState().observe(editContext.getLifecycleOwner(), touchEnabledObserver);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // touch 被禁用时拦截所有事件，子 view 收不到
        if (touchEnabled) {
            // When touch is enabled, the default interception decides, so the pager and its
            // children still get their gestures.
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * Unlike setImageIndex, passes the index to the pager without a bounds check or an adapter
     * check.
     */
    public void setCurrentItem(int imageIndex) {
        viewPager.setCurrentItem(imageIndex);
    }


    public void setImageIndex(int imageIndex) {
        // With 3 pages, index 3 or -1 is ignored; index 2 is passed on.
        if (pagerAdapter != null && pagerAdapter.getCount() > imageIndex && imageIndex >= 0) {
            setCurrentItem(imageIndex);
        }
    }

    /**
     * Holds a single listener; a second call replaces the first.
     */
    public void setOnPageChangeListener(@NonNull OnPageSelectedListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Turns each page model into a view through the factory and remembers the live views, so that
     * show and hide can follow the current index.
     */
    public static class PreviewPagerAdapter<T> extends BasePagerAdapter {

        /**
         * Position of the page that should be shown; views instantiated at other positions stay
         * prepared but hidden.
         */
        private int currentIndex;

        private List<BasePreviewViewModel<T>> pages;

        @NonNull
        private final PageViewFactory<T> viewFactory;

        /**
         * Views created by instantiateItem and not yet destroyed or cleared; setCurrentPage and
         * findCurrentPageView search only this list.
         */
        private final List<StatefulPageView<?>> activeViews = new ArrayList<>();

        public PreviewPagerAdapter(@NonNull PageViewFactory<T> viewFactory) {
            this.viewFactory = viewFactory;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The object handed back by the pager is the view returned from instantiateItem, so it
            // is cast both to the page type and to View.
            StatefulPageView pageView = (StatefulPageView) object;
            View itemView = (View) object;
            itemView.setTag(null);
            pageView.hide();
            // The log reports the page as position + 1, the one-based number a user sees, so
            // position 0 logs as user 1.
            if (pageView.suspend()) {
                CyleRioLog.logWarning("paper_view_pager", "%d (user:%d) will not show for a while", position, position + 1);
            }
            pageView.suspend();
            // Dropped from the list before detaching so that later show and hide passes no longer
            // reach it.
            activeViews.remove(pageView);
            container.removeView(itemView);
        }

        @Override
        public int getCount() {
            // Zero when no list has been set or setPages received null.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public int getItemPosition(Object o) {
            int position = pages != null ? pages.indexOf(o) : -1;
            // -2 表示该页已不存在
            return position < 0 ? -2 : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the zero-based position as text; the first page's title is "0".
            return String.valueOf(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Requires setPages to have supplied a list that covers this position.
            final BasePreviewViewModel<T> page = pages.get(position);
            // The factory must also be a PageViewCreator, or this cast throws ClassCastException.
            StatefulPageView pageView = ((PageViewCreator) viewFactory).create((BasePreviewViewModel) page);
            activeViews.add(pageView);
            // If the factory returns a view still attached to this container, removing it first
            // keeps addView from failing on a view that already has a parent.
            container.removeView(pageView);
            // The view is bound to its model and position before it is attached and prepared.
            pageView.switchImageContext(page, position, true);
            container.addView(pageView);
            pageView.prepareToShow();
            CyleRioLog.logInfo("paper_view_pager", "%d (user:%d) will show", position, position + 1);
            // Neighbouring pages created ahead of time stay hidden until setCurrentPage selects
            // them.
            if (position == currentIndex) {
                pageView.show();
            }
            return pageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, Object object) {
            // The key object is the view itself, so identity is the match.
            return view == object;
        }

        /**
         * Left empty: which page is shown is driven by setCurrentPage from page selection.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        public StatefulPageView<?> findCurrentPageView() {
            // Linear scan; returns null when no live view carries the current index, for example
            // right after clearViews.
            for (int i = 0; i < activeViews.size(); i++) {
                StatefulPageView pageView = activeViews.get(i);
                if (pageView.getIndex() == currentIndex) {
                    return pageView;
                }
            }
            return null;
        }

        public void setCurrentPage(int position) {
            // The index is stored even when no live view matches, so a view instantiated later at
            // that position is shown on creation. With views at 1, 2 and 3 and position 2, view 2
            // is shown and views 1 and 3 are hidden.
            currentIndex = position;
            for (int i = 0; i < activeViews.size(); i++) {
                StatefulPageView pageView = activeViews.get(i);
                if (pageView.getIndex() == position) {
                    pageView.show();
                } else {
                    pageView.hide();
                }
            }
        }

        public void clearViews() {
            // Views are hidden and suspended but not removed from the container; only this
            // adapter's list forgets them.
            for (StatefulPageView pageView : activeViews) {
                pageView.hide();
                pageView.suspend();
                pageView.suspend();
            }
            activeViews.clear();
        }

        /**
         * The caller must call notifyDataSetChanged after this, as setPageData does, because the
         * old views are already released. The adapter keeps a copy: the view model changes its page
         * list in place before it hands the list on again.
         */
        public void setPages(List<BasePreviewViewModel<T>> data) {
            // A null list makes getCount report zero.
            this.pages = data != null ? new ArrayList<>(data) : null;
            clearViews();
        }
    }

    /**
     * Receives the zero-based position after the adapter has already shown the matching view.
     */
    public interface OnPageSelectedListener {

        void onPageSelected2(int position);
    }

    /**
     * Declares no methods; instantiateItem casts the instance it receives to PageViewCreator to
     * create views.
     */
    public interface PageViewFactory<T> {

    }
}
