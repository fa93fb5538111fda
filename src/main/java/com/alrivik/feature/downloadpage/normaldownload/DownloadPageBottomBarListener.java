/*
 * Forwards the bottom bar's entry clicks to the download page or its presenter, and records a
 * statistic for every entry except the download entry. The upload and cloud entries add the
 * available space and its share of the total space. The convert entry reports whether its tip view
 * was showing.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageBottomBar;
import stat.StatEvent;
import downloadstat.DownloadStatEvent;

import java.util.HashMap;

class DownloadPageBottomBarListener implements DownloadPageBottomBar.OnEntryClickListener {
    final DownloadPage downloadPage;

    DownloadPageBottomBarListener(DownloadPage downloadPage) {
        this.downloadPage = downloadPage;
    }

    @Override
    public void onClickUploadEntry() {
        // The upload action is wrapped to run after login. The statistic below is recorded right
        // after runAfterLogin returns, not inside UploadEntryAction.
        DownloadPage.runAfterLogin(
                new UploadEntryAction(this),
                AccountDefine.EntryInfo.DOWNLOAD_PAGE_UPLOAD,
                AccountDefine.SourceInfo.DOWNLOAD_PAGE_UPLOAD);
        DownloadPage downloadPage = this.downloadPage;
        // Whole-number division by 1024 twice drops remainders: for example, 5,000,000 becomes
        // 4882 and then 4.
        final String available_space = String.valueOf(DownloadPage.getAvailableSpace(downloadPage)/1024/1024);
        // The cast makes this a floating-point ratio, for example 250 over 1000 gives 0.25. A
        // total of zero yields Infinity or NaN rather than an exception.
        final String available_space_proportion = String.valueOf(((double)DownloadPage.getAvailableSpace(downloadPage))/ DownloadPage.getTotalSpace(downloadPage));
        final StatEvent uploadClickEvent = DownloadStatEvent.uploadEntryClick;
        HashMap<String, String> params = CloudDriveStats.createAccountParams();
        params.put("available_space", available_space);
        params.put("available_space_proportion", available_space_proportion);
        StatAgent.trackEvent(uploadClickEvent, params);
    }

    @Override
    public void onClickDownloadEntry() {
        DownloadPage.getPresenter(this.downloadPage).onClickDownloadEntry();
    }

    @Override
    public void onClickTalvaLor() {
        DownloadPage downloadPage = this.downloadPage;
        DownloadPage.getPresenter(downloadPage).onClickTalvaLor();
        final String available_space = String.valueOf(DownloadPage.getAvailableSpace(downloadPage)/1024/1024);
        final String available_space_proportion = String.valueOf(((double)DownloadPage.getAvailableSpace(downloadPage))/ DownloadPage.getTotalSpace(downloadPage));
        final StatEvent cloudClickEvent = DownloadStatEvent.talvaLorClick;
        HashMap<String, String> params = CloudDriveStats.createAccountParams();
        params.put("available_space", available_space);
        params.put("available_space_proportion", available_space_proportion);
        StatAgent.trackEvent(cloudClickEvent, params);
    }

    @Override
    public void onClickConvertEntry() {
        DownloadPage downloadPage = this.downloadPage;
        DownloadPage.markConvertEntryClicked(downloadPage);
        DownloadPage.getPresenter(downloadPage).onClickConvertEntry();
        int k = 0;
        // Visibility is read after the click has been marked and forwarded, and a missing tip view
        // counts as not shown.
        if (DownloadPage.getConvertTipView(downloadPage) != null && DownloadPage.getConvertTipView(downloadPage).isShown()) {
            k = 1;
        }
        final HashMap<String, String> params = CloudDriveStats.createAccountParams();
        params.put("trans_mp4", k == 1 ? "1" : "0");
        StatAgent.trackEvent(DownloadStatEvent.convertEntryClick, params);
    }
}
