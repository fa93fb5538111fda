/*
 * Opens the cloud-drive view by sending its address over the message bus, then hides the given
 * login banner if there is one.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class OpenFlutterRunnable implements Runnable {
    public final DownloadLoginBanner banner;

    public OpenFlutterRunnable(DownloadLoginBanner downloadLoginBanner) {
        this.banner = downloadLoginBanner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The message goes out before the banner check, so a null banner still opens the view.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, CloudDriveConfig.getCloudDriveUrl("quark_download"));
        DownloadLoginBanner downloadLoginBanner = this.banner;
        if (downloadLoginBanner != null) {
            // The banner also stops taking layout space.
            downloadLoginBanner.setVisibility(View.GONE);
        }
    }
}
