package com.alrivik.feature.clouddrive.push;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONObject;

import groupconfig.CloudGroupConfigStore;
import messaging.NotificationCenter;

/**
 * Handles the messages of the cloud drive's stored push channel: the tips of a finished transfer
 * to a folder are kept (per account) until the cloud drive page reads them; capacity changes are
 * announced.
 */
public class CloudDriveChannelStoreHandler {
    private static final String TRANSFER_TIPS_KEY = "clouddrive_transfer_folder_tips_";

    private final long createTime = System.currentTimeMillis();

    /** The key the transfer tips of the current account are kept under. */
    public static String getTransferTipsKey() {
        String uid = AccountManager.getInstance().getUid();
        return TRANSFER_TIPS_KEY + (uid == null ? "" : uid);
    }

    public void handleData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(data);
        } catch (Throwable e) {
            return;
        }
        String type = json.optString("type");
        switch (type) {
            case "transfer_folder_tips": {
                JSONObject tips = json.optJSONObject("data");
                CloudGroupConfigStore.putString(getTransferTipsKey(), tips != null ? tips.toString() : data);
                break;
            }
            case "user_capacity_change":
                // Only changes after this handler started count; older ones were read with the
                // member info already.
                if (json.optLong("event_time", 0) > createTime) {
                    NotificationCenter.getInstance().broadcast(NotificationDef.N_NOTIFY_CLOUD_DRIVE_MEMBER_INFO_CHANGED);
                }
                break;
            default:
                break;
        }
    }
}
