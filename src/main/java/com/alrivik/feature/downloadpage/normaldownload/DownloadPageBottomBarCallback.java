/*
 * Routes the download page bottom bar's four buttons to the page presenter and logs a statistic
 * for three of them. Cloud download first requires login and runs BottomBarRunnable afterwards;
 * the clean and cloud-download buttons report the same two space figures; the setting button hides
 * the banner and reports whether the M3U8 tip is showing.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageBottomBar;

import java.util.HashMap;

import downloadstat.StatKeys;

class DownloadPageBottomBarCallback implements DownloadPageBottomBar.BarCallback {
    final DownloadPage downloadPage;

    DownloadPageBottomBarCallback(DownloadPage downloadPage) {
        super();
        this.downloadPage = downloadPage;
    }

    @Override
    public void onAddTask() {
        this.downloadPage.getPresenter().onClickDownloadEntry();
    }

    @Override
    public void onCloudDownload() {
        // The statistic below is sent unconditionally once runAfterLogin returns, not only after
        // the login succeeds.
        DownloadPage.runAfterLogin(new BottomBarRunnable(this), AccountDefine.EntryInfo.CLOUD_DOWNLOAD, AccountDefine.SourceInfo.CLOUD_DOWNLOAD);
        // Whole megabytes by integer division of the page's downloaded size, so 1,572,864 bytes
        // gives 1.
        String availableMb = String.valueOf(this.downloadPage.getDownloadedSize() / 1024L / 1024L);
        // The cast makes this a floating-point ratio of downloaded to total size; a total of 0
        // yields NaN or Infinity instead of throwing.
        String availableRatio = String.valueOf((double) this.downloadPage.getDownloadedSize() / this.downloadPage.getTotalSize());
        HashMap<String, String> params = CloudDriveStats.newStatParams();
        params.put("available_space", availableMb);
        params.put("available_space_proportion", availableRatio);
        StatAgent.onEvent(StatKeys.CLOUD_DOWNLOAD_CLICK, params);
    }

    @Override
    public void onQuarkClean() {
        this.downloadPage.getPresenter().onClickTalvaLor();
        String availableMb = String.valueOf(this.downloadPage.getDownloadedSize() / 1024L / 1024L);
        String availableRatio = String.valueOf((double) this.downloadPage.getDownloadedSize() / this.downloadPage.getTotalSize());
        HashMap<String, String> params = CloudDriveStats.newStatParams();
        params.put("available_space", availableMb);
        params.put("available_space_proportion", availableRatio);
        StatAgent.onEvent(StatKeys.QUARK_CLEAN_CLICK, params);
    }

    @Override
    public void onSetting() {
        this.downloadPage.hideBanner();
        this.downloadPage.getPresenter().onClickConvertEntry();
        // The null check makes a page without a tip view report 0.
        String transMp4Shown = this.downloadPage.getM3u8TipView() != null && this.downloadPage.getM3u8TipView().isShown() ? "1" : "0";
        HashMap<String, String> params = CloudDriveStats.newStatParams();
        params.put("trans_mp4", transMp4Shown);
        StatAgent.onEvent(StatKeys.TRANS_MP4_CLICK, params);
    }
}
