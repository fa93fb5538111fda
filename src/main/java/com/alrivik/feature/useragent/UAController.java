package com.alrivik.feature.useragent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import appconfig.AppConfig;
import messaging.NotificationCenter;
import useragent.device.DeviceTypeNames;

/**
 * Shows the user-agent choice (SHOW_UA_DIALOG, sent by the toolbox with the place it was opened
 * from in msg.obj). The types are those of {@link DeviceTypeNames}: 1 Android, 2 PC, 3 iPhone.
 * The choice is kept under {@link #KEY_UA_TYPE} and announced with N_CHANGE_SELECT_UA (arg1 the
 * type), which WebSettingController applies to the web core.
 */
public class UAController extends BaseController {

    /** The chosen user-agent type, one of the DeviceTypeNames codes. */
    public static final String KEY_UA_TYPE = "setting_user_agent_type";

    public static final int UA_TYPE_ANDROID = 1;
    public static final int UA_TYPE_PC = 2;
    public static final int UA_TYPE_IPHONE = 3;

    private static final int[] UA_TYPES = {UA_TYPE_ANDROID, UA_TYPE_PC, UA_TYPE_IPHONE};

    private AlertDialog mDialog;
    /** Where the dialog was opened from ("menu" for the toolbox); kept for the stat of the choice. */
    private String mDisplayType;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.SHOW_UA_DIALOG) {
            Object obj = msg == null ? null : msg.obj;
            if (obj instanceof String[] && ((String[]) obj).length > 0) {
                mDisplayType = ((String[]) obj)[0];
            } else if (obj instanceof String) {
                mDisplayType = (String) obj;
            } else {
                mDisplayType = null;
            }
            showDialog();
        }
    }

    /** The type chosen last, Android when none was chosen. */
    public static int getSelectedUaType() {
        int type = AppConfig.getInstance().getInt(KEY_UA_TYPE, UA_TYPE_ANDROID);
        for (int t : UA_TYPES) {
            if (t == type) {
                return type;
            }
        }
        return UA_TYPE_ANDROID;
    }

    private void showDialog() {
        Context context = getActivity() != null ? getActivity() : getContext();
        if (context == null) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        String[] labels = new String[UA_TYPES.length];
        int checked = 0;
        int current = getSelectedUaType();
        for (int i = 0; i < UA_TYPES.length; i++) {
            labels[i] = DeviceTypeNames.getDeviceName(UA_TYPES[i]);
            if (UA_TYPES[i] == current) {
                checked = i;
            }
        }
        mDialog = new AlertDialog.Builder(context)
                .setTitle("UA")
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    select(UA_TYPES[which]);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mDialog.setOnDismissListener(dialog -> mDialog = null);
        mDialog.show();
    }

    private void select(int type) {
        if (type == getSelectedUaType()) {
            return;
        }
        AppConfig.getInstance().setInt(KEY_UA_TYPE, type);
        NotificationCenter.getInstance().broadcastWithArgs(NotificationDef.N_CHANGE_SELECT_UA, type, 0,
                mDisplayType);
    }
}
