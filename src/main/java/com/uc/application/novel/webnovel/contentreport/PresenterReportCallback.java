package com.uc.application.novel.webnovel.contentreport;

/**
 * The report callback a presenter hands to ReportedUrlsManager: the loaded list of reported urls
 * (or the failure) goes back to this presenter through onReportedUrlsLoaded.
 */
final class PresenterReportCallback implements ReportedUrlsManager.ReportCallback {

    final WebNovelContentReportPresenter presenter;

    PresenterReportCallback(WebNovelContentReportPresenter presenter) {
        this.presenter = presenter;
    }
}
