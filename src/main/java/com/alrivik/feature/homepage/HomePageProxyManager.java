package com.alrivik.feature.homepage;

import java.lang.ref.WeakReference;

/**
 * Hands the home page that is now built to the features outside it (downloads, the toolbar tips,
 * the search page). The page is set by whoever builds it and held weakly, so a page that its window
 * dropped is not kept alive; {@link #release()} forgets it when the activity goes away.
 */
public final class HomePageProxyManager {

    private static final HomePageProxyManager INSTANCE = new HomePageProxyManager();

    private volatile WeakReference<HomePageView2> homePage = new WeakReference<>(null);

    private HomePageProxyManager() {
    }

    public static HomePageProxyManager getInstance() {
        return INSTANCE;
    }

    public void setHomePage(HomePageView2 page) {
        homePage = new WeakReference<>(page);
    }

    /** The home page, or null while none is built. */
    public HomePageView2 getHomePage() {
        return homePage.get();
    }

    /** The home page now shown, as the parts a caller animates or positions; null while none is built. */
    public HomePageElements getCurrentHomePage() {
        return homePage.get();
    }

    /** The parts of the home page (search bar, logo ...); null while none is built. */
    public HomePageElements getHomePageElements() {
        return homePage.get();
    }

    public void release() {
        homePage = new WeakReference<>(null);
    }
}
