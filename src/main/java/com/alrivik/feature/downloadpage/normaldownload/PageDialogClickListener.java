/*
 * Handles the buttons of the video dialog for one download item. The positive button requests the
 * m3u8 conversion permission, and the negative button shares the file. Either press is logged with
 * its button name, and any other id does nothing.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import java.util.HashMap;

import downloadstat.StatKeys;

class PageDialogClickListener implements ProDialogClickListener {
    final DownloadTask2 item;
    final DownloadPage page;

    PageDialogClickListener(DownloadPage downloadPage, DownloadTask2 downloadTask2) {
        this.page = downloadPage;
        this.item = downloadTask2;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public boolean onDialogClick(ProDialog3 proDialog3, int id, Object data) {
        String str;
        if (id == ProDialog3.ID_BUTTON_POSITIVE) {
            this.page.requestM3u8ConvertPermission();
            str = "trans_mp4";
        } else if (id == ProDialog3.ID_BUTTON_NEGATIVE) {
            DownloadPage.shareFile(this.item);
            str = "share";
        } else {
            // A null name marks an id that is neither button, so no event is logged.
            str = null;
        }
        if (str != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("button_name", str);
            StatAgent.onEvent(StatKeys.VIDEO_DIALOG_CLICK, hashMap);
            // Every path returns false, so the result never depends on which button was pressed.
            return false;
        }
        return false;
    }
}
