/*
 * Callback2 adapter that casts its argument to Store and returns
 * SlideVideoPageController.releaseSubtitleRepository of it; a non-Store argument throws
 * ClassCastException.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller;

import com.bririlin.kmp.base.kmp_base.mvi.Store;

import functional.Callback2;

public final class PageStateMapperTwo implements Callback2 {
    @Override // functional.Callback2
    public final Object invoke(Object obj) {
        return SlideVideoPageController.releaseSubtitleRepository((Store) obj);
    }
}
