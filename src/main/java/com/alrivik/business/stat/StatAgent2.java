package com.alrivik.business.stat;

import android.text.TextUtils;

import app.camera.contract.PageInfo;

/**
 * Reads the statistics state of the page now shown: its name, spm and where it was entered from.
 * Each getter returns the given default when the value is not known.
 */
public final class StatAgent2 {

    private static final StatAgent2 INSTANCE = new StatAgent2();

    private StatAgent2() {
    }

    public static StatAgent2 getInstance() {
        return INSTANCE;
    }

    private static String orDefault(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    public String getCurrentPageName(String def) {
        PageInfo page = PageTracker.getCurrentPage();
        String name = PageTracker.Impl.currentPageName;
        if (TextUtils.isEmpty(name) && page != null) {
            name = page.getPageName();
        }
        return orDefault(name, def);
    }

    public String getPageName(String def) {
        return getCurrentPageName(def);
    }

    /** The name the page was registered under, before any renaming by properties. */
    public String getLogicPageName(String def) {
        PageInfo page = PageTracker.getCurrentPage();
        return orDefault(page != null ? page.getPageName() : null, def);
    }

    public String getCurrentSpm(String def) {
        String spm = PageTracker.Impl.currentSpm;
        if (TextUtils.isEmpty(spm)) {
            PageInfo page = PageTracker.getCurrentPage();
            spm = page != null ? page.getSpm() : null;
        }
        return orDefault(spm, def);
    }

    public String getSpm(String def) {
        return getCurrentSpm(def);
    }

    public String getPageSpm(String def) {
        return getCurrentSpm(def);
    }

    /** The first part of the current spm, which names the app area. */
    public String getPageId(String def) {
        String spm = getCurrentSpm(null);
        if (TextUtils.isEmpty(spm)) {
            return def;
        }
        int dot = spm.indexOf('.');
        return dot > 0 ? spm.substring(0, dot) : spm;
    }

    /** The spm of the control that led to the current page. */
    public String getNavigationId(String def) {
        return orDefault(PageTracker.Impl.pageProperties.get("spm-url"), def);
    }
}
