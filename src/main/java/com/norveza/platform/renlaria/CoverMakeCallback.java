/*
 * Counts image loads for one cover render and starts the bitmap render once every expected image
 * has loaded. The loads share the running flag and both counters. The first failure clears the
 * flag, so the error toast appears at most once and any later success does nothing.
 */
package com.norveza.platform.renlaria;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.cover.CoverTemplate;
import coverstyle.CoverStyle;
import app.service.api.AdService;
import locator.ServiceLocator;

public final class CoverMakeCallback implements ImageLoadListener {
    final AtomicBoolean running;
    final AtomicInteger loadedCount;
    final AtomicInteger totalCount;
    final Context context;
    final CoverTemplate coverRequest;
    final CoverStyle coverStyle;
    final boolean showErrorToast;
    final CommunityRenlaRiaPage.UiCallback pageCallback;
    final CoverPreviewerView previewer;
    final int width;
    final int height;

    CoverMakeCallback(AtomicBoolean atomicBoolean, AtomicInteger atomicInteger, AtomicInteger atomicInteger2, Context context, CoverTemplate coverTemplate, CoverStyle coverStyle, boolean showErrorToast, CommunityRenlaRiaPage.UiCallback coverPageCallback, CoverPreviewerView coverPreviewerView, int width, int height) {
        this.running = atomicBoolean;
        this.loadedCount = atomicInteger;
        this.totalCount = atomicInteger2;
        this.context = context;
        this.coverRequest = coverTemplate;
        this.coverStyle = coverStyle;
        this.showErrorToast = showErrorToast;
        this.pageCallback = coverPageCallback;
        this.previewer = coverPreviewerView;
        this.width = width;
        this.height = height;
    }


    @Override
    public void onLoadFailed() {
        // Only a failure that still finds running true acts, so repeated failures show a single
        // toast.
        if (this.running.get()) {
            this.running.set(false);
            if (this.showErrorToast) {
                ServiceLocator.require(AdService.class).showToast("封面生成异常，请重试");
            }
        }
    }

    @Override
    public void onLoadSuccess() {
        if (this.running.get()) {
            AtomicInteger loaded = this.loadedCount;
            int loadedNow = loaded.incrementAndGet();
            // An equality test, not >=, so the render fires exactly once: with totalCount 3 the
            // third success renders, and the counter only grows after that, so it never equals 3
            // again.
            if (loadedNow == this.totalCount.get()) {
                CommunityRenlaRiaPage.renderCoverBitmap(this.context, this.coverRequest, this.coverStyle, this.showErrorToast, this.pageCallback, this.previewer, this.width, this.height);
            }
        }
    }
}
