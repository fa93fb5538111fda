package com.alrivik.feature.downloadpage.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.resource.ResourceUtil;

import viewid.IdGenerator;

/**
 * Offers a file for offline download: the cloud drive fetches it (BUTTON_OFFLINE_DOWNLOAD) or it
 * is downloaded to the device as usual (BUTTON_LOCAL_DOWNLOAD). Both reach the dialog's click
 * listener. The ui type is the style the offline prediction chose ("0" when none).
 */
public class OfflineDownloadDialog extends DownloadDialog {
    public static final int BUTTON_OFFLINE_DOWNLOAD = IdGenerator.generateViewId();
    public static final int BUTTON_LOCAL_DOWNLOAD = IdGenerator.generateViewId();

    private final String uiType;

    public OfflineDownloadDialog(Context context, String uiType) {
        super(context, ResourceUtil.getString(R.string.cloud_offline_download));
        this.uiType = uiType;
        addNewRow(Gravity.CENTER);
        DialogButton localButton = createButton(ResourceUtil.getString(R.string.download), BUTTON_LOCAL_DOWNLOAD);
        addView(localButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        DialogButton offlineButton = createButton(ResourceUtil.getString(R.string.cloud_offline_download), BUTTON_OFFLINE_DOWNLOAD);
        addView(offlineButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public String getUiType() {
        return uiType;
    }
}
