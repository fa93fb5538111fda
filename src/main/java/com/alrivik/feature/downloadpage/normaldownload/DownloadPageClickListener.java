/*
 * Click handler that makes the presenter's onClickTalvaLor call, the same one the bottom bar's
 * clean button makes, and logs a cloud-entry click with the default cloud-drive statistic
 * parameters and nothing added.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

import downloadstat.StatKeys;

class DownloadPageClickListener implements View.OnClickListener {
    final DownloadPage downloadPage;

    DownloadPageClickListener(DownloadPage downloadPage) {
        super();
        this.downloadPage = downloadPage;
    }

    @Override
    public void onClick(View view) {
        this.downloadPage.getPresenter().onClickTalvaLor();
        HashMap<String, String> params = CloudDriveStats.newStatParams();
        StatAgent.onEvent(StatKeys.CLOUD_ENTRY_CLICK, params);
    }
}
