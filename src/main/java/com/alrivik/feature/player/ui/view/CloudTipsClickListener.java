/*
 * Reports a click on the cloud tips bar to CloudDriveStats, then opens the tip's url through
 * CloudDriveHelper. The stats event is chosen by where the tip came from: operational, cloud, or
 * anything else counted as web video. The page name and the second argument are shared by every
 * branch.
 */
package com.alrivik.feature.player.ui.view;

import android.text.TextUtils;
import android.view.View;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.video.cloudcms.bartips.TipsData;

public final class CloudTipsClickListener implements View.OnClickListener {
    public final FullCloudTipsView cloudTipsView;
    public final TipsData data;

    public CloudTipsClickListener(FullCloudTipsView cloudTipsView, TipsData data) {
        this.cloudTipsView = cloudTipsView;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        FullCloudTipsView cloudTipsView = this.cloudTipsView;
        TipsData data = this.data;
        // Throws NullPointerException at once if no view was supplied; the returned class is not
        // used.
        cloudTipsView.getClass();
        if (data != null) {
            String pageName = "Page_quark_video";
            String cnt = "12674040";
            // TextUtils.equals accepts a null dataFrom and treats it as unequal, so such tips fall
            // through to the cloud or web checks.
            if (TextUtils.equals(data.dataFrom, "op")) {
                String pagePvClickArg = "diversion_tb";
                String pagePvClickArg2 = "click";
                String eventID = "diversion_tb_click";
                // The operational event sends null as its last argument, while the other two
                // branches send data.getArgs().
                CloudDriveStats.reportPageStat(pageName, cnt, pagePvClickArg, pagePvClickArg2, eventID, null, null);
            } else if (data.isFromCloud()) {
                String pagePvClickArg3 = "cloudvideo";
                String pagePvClickArg4 = "actclick_bar";
                String eventID2 = "cloudvideo_actclick_bar";
                CloudDriveStats.reportPageStat(pageName, cnt, pagePvClickArg3, pagePvClickArg4, eventID2, null, data.getArgs());
            } else {
                String pagePvClickArg5 = "webvideo";
                String pagePvClickArg6 = "actclick_bar";
                String eventID3 = "webvideo_actclick_bar";
                CloudDriveStats.reportPageStat(pageName, cnt, pagePvClickArg5, pagePvClickArg6, eventID3, null, data.getArgs());
            }
        }
        // Opens the page after reporting, so the stat is sent before navigation starts.
        CloudDriveHelper.openUrlPage(data.url, true, true);
    }
}
