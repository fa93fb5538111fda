package com.alrivik.feature.homepage;

import app.camera.contract.StatEvent;

/**
 * The statistics events of the home page's toolbar (cloud drive and choice entries, the toolbar
 * lottie) and of its AI task entry.
 */
public final class HomePageStats {

    private static final String PAGE_NAME = HomepageStatDef.PAGE_NAME;

    /** The cloud drive entry of the toolbar: entered, clicked. */
    public static final StatEvent CLOUD_DRIVE_ENTER =
            StatEvent.ofBasic(PAGE_NAME, "cloud_drive_enter", "homepage.toolbar.cloud_drive_enter");
    public static final StatEvent CLOUD_DRIVE_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "cloud_drive_click", "homepage.toolbar.cloud_drive_click");

    /** The choice entry of the toolbar was clicked. */
    public static final StatEvent CHOICE_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "choice_click", "homepage.toolbar.choice_click");

    /** The toolbar's lottie was shown. */
    public static final StatEvent TOOLBAR_LOTTIE_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "toolbar_lottie_show", "homepage.toolbar.lottie_show");

    /** The AI task entry: shown, clicked. */
    public static final StatEvent AI_TASK_ENTRY_SHOW =
            StatEvent.ofBasic(PAGE_NAME, "ai_task_entry_show", "homepage.ai_task_entry.show");
    public static final StatEvent AI_TASK_ENTRY_CLICK =
            StatEvent.ofBasic(PAGE_NAME, "ai_task_entry_click", "homepage.ai_task_entry.click");

    private HomePageStats() {
    }
}
