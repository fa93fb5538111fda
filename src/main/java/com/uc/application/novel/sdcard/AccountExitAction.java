package com.uc.application.novel.sdcard;

/**
 * A scanner that walks the sdcard for novel files ({@link NovelSdcardScanner}); what it finds goes
 * to a {@link BookItemCreator}.
 */
interface AccountExitAction {

    /** Receives the files a scan finds and the end of the scan. */
    interface BookItemCreator {
    }
}
