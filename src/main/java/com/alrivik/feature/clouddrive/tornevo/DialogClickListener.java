/*
 * Handles a button press on a guide dialog. The confirm button opens the self chat with action
 * "send" and is reported as click type "2". Any other button is reported as "0". Both report at
 * the one-based position index + 1.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener2;

public final class DialogClickListener implements ProDialogClickListener2 {
    public final String source;
    public final int index;

    public DialogClickListener(String source, int index) {
        this.source = source;
        this.index = index;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 dialog, int buttonId, Object extra) {
        String clickType;
        int confirmId = ProDialog3.ID_BUTTON_YES;
        String source = this.source;
        if (confirmId == buttonId) {
            TorneVoManager.openSelfChat(false, null, null, source, "send");
        }
        // Converts the stored index to the one-based position used by the stats call, so index 0
        // is reported as 1.
        int position = this.index + 1;
        if (confirmId == buttonId) {
            clickType = "2";
        } else {
            clickType = "0";
        }
        CrossDeviceStats.reportGuideClick(source, position, clickType);
        return false;
    }
}
