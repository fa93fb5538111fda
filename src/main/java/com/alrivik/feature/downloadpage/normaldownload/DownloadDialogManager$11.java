/*
 * Click listener that calls PermissionsUtil.requestPermission under the tag
 * "Download_WebDownloadDialog" and passes the result to DownloadDialogManager$11$1, which acts
 * only when the result is true.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.view.View;

import com.alrivik.services.permission.PermissionsUtil;

class DownloadDialogManager$11 implements View.OnClickListener {
    final DownloadDialogManager this$0;

    DownloadDialogManager$11(DownloadDialogManager this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        PermissionsUtil.requestPermission(new DownloadDialogManager$11$1(this), true, null, "Download_WebDownloadDialog");
    }
}
