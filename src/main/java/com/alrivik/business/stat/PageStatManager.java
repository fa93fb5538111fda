/*
 * Keeps a paused flag and turns window switches into page-show reports. The single shared instance
 * lives in a nested holder class. The paused flag gates only enterPage. resume posts the current
 * page as appearing whatever the flag is, then clears it. onWindowSwitch reports the old window on
 * the calling thread. The new window goes to a WindowSwitchStatRunnable on ThreadManager, or, when
 * a CMS switch is off, is reported on the calling thread as well. Page name and SPM lookups fall
 * back to the caller's default when there is no current page or its value is null or empty.
 */
package com.alrivik.business.stat;

import android.text.TextUtils;

import app.camera.contract.CurrentPageProvider;
import app.camera.contract.PageInfo;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.Reference;

import cms.CmsConfig;
import windowstat.WindowStatReporter;

/**
 * Reports UT page statistics when windows are switched, paused or resumed.
 */
public class PageStatManager implements WindowSwitchListener {

    public static PageStatManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * For example, a current page whose name is "" gives back defName, the same as no current page
     * at all.
     */
    public String getPageName2(String defName) {
        PageInfo page = PageTracker.getCurrentPage();
        if (page != null && !TextUtils.isEmpty(page.getPageName())) {
            return page.getPageName();
        } else {
            return defName;
        }
    }

    public String getSpm(String defaultSpm) {
        PageInfo page = PageTracker.getCurrentPage();
        if (page != null && !TextUtils.isEmpty(page.getSpm())) {
            return page.getSpm();
        } else {
            return defaultSpm;
        }
    }

    /** Starts reporting: page changes are reported from now on (until {@link #pause}). */
    public void init() {
        paused = false;
    }

    /** On exit: drops the page held and stops reporting. */
    public void release() {
        // The reference is cleared before reporting stops, so the page it held is dropped even
        // when reporting stays paused.
        clearPageReference();
        paused = true;
    }

    public void pause() {
        paused = true;
    }

    public void clearPageReference() {
        // Reference.clear() empties the referent but leaves the currentPageRef field itself in
        // place.
        Reference ref = PageTracker.Impl.currentPageRef;
        if (ref != null) {
            ref.clear();
        }
    }

    public void resume() {
        if (null!=PageTracker.getCurrentPage() && null!=PageTracker.getCurrentPage()) {
            // The page and its name are read now, so the posted task reports them even if the
            // current page changes before it runs.
            PageInfo page = PageTracker.getCurrentPage();
            String tag = PageTracker.getCurrentPage().getPageName();
            BookShelfFeedLoadCallback.Holder.getInstance().post(()->PageTracker.Impl.onPageAppear(page, tag));
        }
        paused = false;
    }


    public void enterPage() {
        if (!paused && null!=PageTracker.getCurrentPage() && null!=PageTracker.getCurrentPage()) {
            PageInfo page = PageTracker.getCurrentPage();
            // Runs only while not paused; the page is captured before posting, as in resume.
            BookShelfFeedLoadCallback.Holder.getInstance().post(()->PageTracker.Impl.onPageDisappear(page, true));
        }
    }

    public void reportWindowStat(AbsWindow window, boolean willShow, boolean isSwitched) {
        if (window==null) return;
        PageInfo page;
        // A window can be a page itself or supply one through getCurUtPage; any other window
        // yields no page and nothing is tracked.
        if (window instanceof PageInfo) {
            page = (PageInfo) window;
        } else if (window instanceof CurrentPageProvider) {
            page = ((CurrentPageProvider)window).getCurUtPage();
        } else {
            page = null;
        }
        if (page!=null) {
            // Only a window that is being shown on a switched transition is tracked; a call with
            // willShow false does nothing here.
            if (willShow && isSwitched) {
                PageShowTracker.trackPageShow(page, true);
            }
        }
    }

    @Override
    public void onPrePushWindow(AbsWindow fromWindow, AbsWindow toWindow, boolean animated) {
    }

    @Override
    public void onWindowSwitch(SwitchType switchType, AbsWindow newWindow, AbsWindow oldWindow, boolean isReversed) {
        if (oldWindow!=null) {
            reportWindowStat(oldWindow, false, isReversed);
        }
        if (newWindow!=null) {
            // The switch defaults to true, so the new window is normally reported off the calling
            // thread; the synchronous branch also sends WindowStatReporter's report.
            if (CmsConfig.getBoolean("cms_ut_stat_async_on_window_switch", true)) {
                ThreadManager.execute(new WindowSwitchStatRunnable(this, newWindow, isReversed));
            } else {
                reportWindowStat(newWindow, true, isReversed);
                WindowStatReporter.getInstance().report(newWindow);
            }
        }
    }

    private static class InstanceHolder {
        /**
         * Built when the holder class is first used, that is, on the first getInstance call.
         */
        private static PageStatManager instance = new PageStatManager();
        static PageStatManager get() {
            return instance;
        }
    }

    /**
     * Starts false, so enterPage reports even before init is called.
     */
    private boolean paused=false;
}
