package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;

import fileutil.FileSizeFormatter;

import functional.Callback2;

/**
 * Loads a Lottie file off the UI thread and keeps the read outcome for the banner view.
 */
public final class LottieFileLoadRunnable implements Runnable {
    public final CustomLottieAnimationViewEx animationView;
    public final String filePath;
    public final LottieBannerView bannerView;
    public final long requestId;
    public final CDUserBannerCmsDataItem item;
    public final Callback2 resultCallback;
    public final String tag;

    public LottieFileLoadRunnable(CustomLottieAnimationViewEx animationView, String filePath, LottieBannerView bannerView,
                                  long requestId, CDUserBannerCmsDataItem item, Callback2 resultCallback,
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
        Object json;
        String filePath = this.filePath;
        // Any Throwable from the read becomes a failed Result, so the UI side always receives a
        // callback.
        try {
            json = FileSizeFormatter.readText(new File(filePath));
        } catch (Throwable t) {
            json = ResultKt.createFailure(t);
        }
        // Null on a failed read; otherwise the file text, so the UI side can check it without
        // unwrapping.
        String jsonString = (String) ((json instanceof Result.Failure) ? null : json);
        final Object loadResult = json;
        // Both the text and the raw Result are passed, so the failure cause stays available with
        // the same requestId.
        ThreadManager.runOnUiThread(() -> LottieBannerView.createAnimationRunnable(bannerView, requestId, animationView, jsonString, loadResult, item, resultCallback, tag, filePath));
    }
}
