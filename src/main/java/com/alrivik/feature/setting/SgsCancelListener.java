/*
 * Logs a click stat when the dialog is cancelled. The stat holds the currently stored selection
 * label, the entry string and the type "cancel". The stored preference is not changed.
 */
package com.alrivik.feature.setting;

import android.content.DialogInterface;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import fv2.PreferenceStore;
import statdef.CloudDriveUploadManager;

public final class SgsCancelListener implements DialogInterface.OnCancelListener {

    public final String entry;

    public SgsCancelListener(String str) {
        this.entry = str;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The value is 0 when the key was never written, which maps to common_sgs_status; any
        // non-zero index maps to common_sgs_common_status.
        hashMap.put("set_sgs", ResourceUtil.getString(PreferenceStore.getInstance().getInt("setting_sgs_status_select", 0) == 0
                ? R.string.common_sgs_status : R.string.common_sgs_common_status));
        hashMap.put("set_entry", this.entry);
        hashMap.put("set_type", "cancel");
        StatAgent.logClick(CloudDriveUploadManager.SGS_SETTING, hashMap);
    }
}
