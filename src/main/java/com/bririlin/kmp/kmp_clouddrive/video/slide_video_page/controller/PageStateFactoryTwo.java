/*
 * Function0 adapter: each invoke calls SlideVideoPageController.createEventChannel and returns its
 * result unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller;

import kotlin.jvm.functions.Function0;

public final class PageStateFactoryTwo implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return SlideVideoPageController.createEventChannel();
    }
}
