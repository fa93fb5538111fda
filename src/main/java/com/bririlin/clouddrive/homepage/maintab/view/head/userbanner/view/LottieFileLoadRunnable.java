package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import fileutil.FileSizeFormatter;

/**
 * Loads a Lottie file off the UI thread and keeps the read outcome for the banner view.
 */
public final class LottieFileLoadRunnable implements Runnable {
    public final CustomLottieAnimationViewEx animationView;
    public final String filePath;
    public final LottieBannerView bannerView;
    public final long requestId;
    public final CDUserBannerCmsDataItem item;
    public final Function1<Boolean, Unit> resultCallback;
    public final String tag;

    public LottieFileLoadRunnable(CustomLottieAnimationViewEx animationView, String filePath, LottieBannerView bannerView,
                                  long requestId, CDUserBannerCmsDataItem item, Function1<Boolean, Unit> resultCallback,
                                  String tag) {
        this.animationView = animationView;
        this.filePath = filePath;
        this.bannerView = bannerView;
        this.requestId = requestId;
        this.item = item;
        this.resultCallback = resultCallback;
        this.tag = tag;
    }

    @Override
    public final void run() {
        // Reads the Lottie JSON here and hands the text and the raw result to the banner view on the UI thread.
        String filePath = this.filePath;
        // Any Throwable from the read is kept, so the UI side always receives a callback and
        // knows the failure cause.
        String json = null;
        Throwable error = null;
        try {
            json = FileSizeFormatter.readText(new File(filePath));
        } catch (Throwable t) {
            error = t;
        }
        // Null on a failed read; otherwise the file text.
        final String jsonString = json;
        final Throwable readError = error;
        ThreadManager.runOnUiThread(() -> LottieBannerView.createAnimationRunnable(bannerView, requestId, animationView, jsonString, readError, item, resultCallback, tag, filePath));
    }
}
