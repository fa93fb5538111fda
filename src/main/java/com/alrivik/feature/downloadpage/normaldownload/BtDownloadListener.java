package com.alrivik.feature.downloadpage.normaldownload;

import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.webwindow.WebWindowConstants;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;
import messaging.MessageBus;

/**
 * Follows a torrent file that was downloaded straight away (download type 2, no dialog): once it
 * is done its file list opens (the cloud drive's BT page, as after a torrent fetched from the
 * dialog); a failure shows the BT toast. Either way the result is reported and the listener leaves.
 */
class BtDownloadListener implements DownloadListener2 {
    final DownloadDialogManager manager;

    BtDownloadListener(DownloadDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long downloadSize, long totalSize) {
        if (state == -3) {
            HashMap<String, String> kv = new HashMap<>();
            kv.put("ev_ct", "download");
            kv.put("result", "success");
            StatAgent.statCustomWithParams(19999, WebWindowConstants.TORRENT_DOWNLOAD_RESULT, kv);
            String fullPath = task.getTargetPath();
            if (CloudDriveHelper.isFlutterEnabled()) {
                String params = CloudDriveConfig.buildBtFileListParams(fullPath, 8, "1.1", "downtorrent");
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, params);
            } else {
                // Same page and values as the dialog's torrent flow in DownloadDialogManager.
                String pageUrl = "http://www.drive-portal.example/?uc_wx_page_name=clouddrive&qk_wx_toolbar=false&uc_wx_used_dp=0&uc_wx_disable_rotate=1&qk_wx_enable_gesture=false#uc_wx_init_params={\"additionProps\":{\"sceneName\":\"pageBtFilelist\",\"btFilePath\":\"%btFilePath%\",\"parse_mode\":\"%parse_mode%\",\"api_ver\":\"%api_ver%\"}, \"entry\":\"%entry%\"}";
                pageUrl = pageUrl.replace("%btFilePath%", fullPath)
                        .replace("%parse_mode%", String.valueOf(8))
                        .replace("%api_ver%", "1.1")
                        .replace("%entry%", "downtorrent");
                CloudDriveHelper.openUrlPage(pageUrl, false, false);
            }
            QuarkDownloader.removeListener(this);
        } else if (state == -1) {
            HashMap<String, String> kv = new HashMap<>();
            kv.put("ev_ct", "download");
            kv.put("result", "failed");
            StatAgent.statCustomWithParams(19999, WebWindowConstants.TORRENT_DOWNLOAD_RESULT, kv);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_bt_file_fail), 1);
            QuarkDownloader.removeListener(this);
        }
    }
}
