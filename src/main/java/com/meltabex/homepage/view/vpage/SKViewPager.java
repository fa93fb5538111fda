/*
 * A FrameLayout that shows one page at a time out of a fixed number of child views, each created
 * the first time it is shown. setViewProvider must run first: it sizes pageViews from the
 * presenter's page count and resets the index state. setCurrentIndex then creates the target page
 * on first visit, hides the others, and calls BaseMetaCache lifecycle methods on the outgoing and
 * incoming pages. With animation on, hideRunnable hides the outgoing page 600 ms later instead of
 * at once, and each entry point first offers the call to the surgeon dispatch hook.
 */
package com.meltabex.homepage.view.vpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.SKHomePagePresenter;
import com.alrivik.ui.widget.BaseMetaCache;

public class SKViewPager extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    /**
     * -1 means no page has been shown yet; previousIndex is the page hideRunnable hides after an
     * animated switch.
     */
    private int currentIndex = -1, previousIndex = -1;
    private PageProvider pageProvider;
    /**
     * One slot per page, filled on first visit; it stays null until setViewProvider runs, and
     * setCurrentIndex reads its length, so setViewProvider has to come first.
     */
    private View[] pageViews;
    private View currentPage;
    private boolean animated;
    // Hides the previous page once the delayed switch is over.
    private final Runnable hideRunnable = new Runnable() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void run() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            // previousIndex is -1 after the first switch or after setViewProvider, and then
            // nothing is hidden.
            if (previousIndex >= 0 && previousIndex != currentIndex) {
                View pageView = pageViews[previousIndex];
                if (pageView != null && pageView.getVisibility() != GONE) {
                    pageView.setVisibility(GONE);
                }
            }
        }
    };

    public interface PageProvider {

    }

    public SKViewPager(@NonNull Context context) {
        super(context);
    }

    public SKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SKViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This pager has no swipe of its own: pages change only through setCurrentIndex, so a
     * disabled swipe needs no state.
     */
    public void setSwipeDisabled(boolean disabled) {
    }

    public void setAnimated(boolean apply) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, apply});
            return;
        }
        this.animated = apply;
    }

    public void setCurrentIndex(int tmp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, tmp});
            return;
        }
        // Choosing the page already shown does nothing, so the lifecycle calls are not repeated.
        if (currentIndex == tmp) {
            return;
        }

        // An out-of-range index is ignored and the current page stays as it is.
        if (tmp < 0 || tmp >= pageViews.length) {
            return;
        }

        // Hides every page except the outgoing and the incoming one, so at most two are visible
        // during an animated switch; for example, going from 2 to 0 with five pages hides 1, 3 and
        // 4.
        for (int i = 0; i < pageViews.length; i++) {
            if (i == currentIndex || i == tmp) continue;

            View pageView = pageViews[i];
            if (pageView != null && pageView.getVisibility() != GONE) {
                pageView.setVisibility(GONE);
            }
        }

        previousIndex = currentIndex;
        currentIndex = tmp;

        View targetPage = null;

        // Cancels a hide still pending from an earlier switch; when the runnable is posted again
        // it reads the updated previousIndex.
        removeCallbacks(hideRunnable);
        if (currentPage != null) {
            if (!animated) {
                if (currentPage.getVisibility() != GONE) {
                    currentPage.setVisibility(GONE);
                }

            } else {
                // keep the old page visible a little longer while switching
                postDelayed(hideRunnable, 600);
            }

            // The outgoing page gets onPause and then onStop right away, even while it stays
            // visible through the animated delay.
            if (currentPage instanceof BaseMetaCache) {
                ((BaseMetaCache) currentPage).onPause();
                ((BaseMetaCache) currentPage).onStop();
            }
        }

        // First visit: the provider, cast to SKHomePagePresenter, builds the page; it is added as
        // a child and gets onCreate before the onStart and onResume below.
        if (pageViews[tmp] == null) {
            pageViews[tmp] = ((SKHomePagePresenter)pageProvider).getPageView(tmp);
            addView(pageViews[tmp]);
            if (pageViews[tmp] instanceof BaseMetaCache) {
                ((BaseMetaCache) pageViews[tmp]).onCreate();
            }
        }

        targetPage = pageViews[tmp];
        if (animated) {
            // Raises the incoming page above the outgoing one, which is still visible during the
            // 600 ms delay.
            bringChildToFront(targetPage);
        }

        if (targetPage instanceof BaseMetaCache) {
            ((BaseMetaCache) targetPage).onStart();
            ((BaseMetaCache) targetPage).onResume();
        }

        if (targetPage.getVisibility() != VISIBLE) {
            targetPage.setVisibility(VISIBLE);
        }

        currentPage = pageViews[tmp];
    }

    public int getCurrentIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Integer) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return currentIndex;
    }

    public View getCurrentPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (View) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return currentPage;
    }

    public View getFirstView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (View) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // Returns null before setViewProvider or when there are no pages; page 0 itself stays null
        // until it has been shown once.
        if (pageViews != null && pageViews.length > 0) {
            return pageViews[0];
        }
        return null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (WindowInsets) surgeon.surgeon$dispatch("12", new Object[]{this, insets});
        }
        return super.onApplyWindowInsets(insets);
    }

    public void setViewProvider(PageProvider pageProvider) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, pageProvider});
            return;
        }
        this.pageProvider = pageProvider;
        // The page count is read only here, so a change in the provider's count takes another
        // setViewProvider call.
        pageViews = new View[((SKHomePagePresenter)this.pageProvider).getPageCount()];
        // Removes the old pages and resets the indexes, so the next setCurrentIndex starts again
        // from page creation.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        currentIndex = -1;
        previousIndex = -1;
        currentPage = null;
    }
}
