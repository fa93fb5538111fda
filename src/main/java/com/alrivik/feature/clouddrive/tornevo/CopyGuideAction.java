/*
 * Link-click action for the send-to-PC guide dialog that records a click statistic, copies a fixed
 * link to the clipboard and shows a toast confirming the copy.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.clipboard.ClipboardHelper;

public final class CopyGuideAction implements SendToPcGuideDialog.GuideActionListener {
    public final String fromWhere;
    public final int position;

    public CopyGuideAction(String fromWhere, int position) {
        this.fromWhere = fromWhere;
        this.position = position;
    }

    @Override
    public final void onLinkClick() {
        // The stored position is reported one-based, so position 0 is sent as 1, and the last
        // argument is always the string "1".
        CrossDeviceStats.reportGuideClick(this.fromWhere, this.position + 1, "1");
        ClipboardHelper.getInstance().copyText("https://www.desktop-app.example");
        // The second toast argument is 0 here.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.send_text_to_pc_guide_copy_tip), 0);
    }
}
