package com.uc.application.novel.webnovel.contentreport;

import java.util.List;

/**
 * Posted to the UI thread by ReportedUrlsManager.dispatchResult: hands the request's result to the
 * presenter that asked for it.
 */
final class ReportResultTask implements Runnable {

    private final ReportedUrlsManager.ReportCallback callback;
    private final boolean success;
    private final List<String> urls;

    ReportResultTask(ReportedUrlsManager.ReportCallback callback, boolean success, List<String> urls) {
        this.callback = callback;
        this.success = success;
        this.urls = urls;
    }

    @Override
    public void run() {
        WebNovelContentReportPresenter.onReportedUrlsLoaded(((PresenterReportCallback) callback).presenter, success, urls);
    }
}
