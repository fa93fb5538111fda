/*
 * Builds a two-button dialog asking to let a site use the microphone, camera or both, and reports
 * the answer through Callback. The constructor picks the permission name, lays out a message row
 * and a button row, and installs PermissionDialogClickListener and PermissionDialogCmdListener,
 * which reach callback and permissionGranted through the static package-level accessors.
 */
package com.alrivik.feature.readingcenter.operate.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.prodialog.ProDialog2;

import dimen.DimenUtil;

public class PermissionDialog extends ProDialog2 {
    private static transient ISurgeon $surgeonFlag;
    private PermissionDialog.Callback callback;
    private Context context;
    private boolean hasMic;
    private boolean hasCamera;
    /**
     * Shared flag written by both listeners; the command listener skips its update once it is set.
     */
    private boolean permissionGranted = false;

    public interface Callback {
        void onResult(boolean allowed, boolean byUser);
    }

    public PermissionDialog(Context context, String siteName, boolean hasMic, boolean hasCamera, PermissionDialog.Callback callback) {
        super(context, false, true);
        this.context = context;
        this.hasMic = hasMic;
        this.hasCamera = hasCamera;
        this.callback = callback;
        setDialogTitle("使用" + getPermissionName());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The message row fills the width with 30dp margins on the left and right.
        int margin = DimenUtil.dpToPx(30.0f);
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        ISurgeon surgeon = $surgeonFlag;
        // With no context the message is null; otherwise it names the site and the permission from
        // getPermissionName.
        addNewRow().addMessage(InstrumentAPI.support(surgeon, "1") ? (String) surgeon.surgeon$dispatch("1", new Object[]{this}) : context == null ? null : "网站「" + siteName + "」需要使用您的「" + getPermissionName() + "」权限", layoutParams);
        addNewRow().addYesNoButton("允许", "取消");
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "3")) {
            surgeon1.surgeon$dispatch("3", new Object[]{this});
        } else {
            setOnClickListener(new PermissionDialogClickListener(this));
            setOnCmdListener(new PermissionDialogCmdListener(this));
        }
    }

    /**
     * Static accessors let the listener classes read the callback and flag without widening the
     * fields' access.
     */
    static PermissionDialog.Callback getCallback(PermissionDialog permissionDialog) {
        return permissionDialog.callback;
    }

    static boolean isPermissionGranted(PermissionDialog permissionDialog) {
        return permissionDialog.permissionGranted;
    }

    static void setPermissionGranted(PermissionDialog permissionDialog, boolean granted) {
        permissionDialog.permissionGranted = granted;
    }

    private String getPermissionName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        boolean camera = this.hasCamera;
        boolean mic = this.hasMic;
        // Mic only gives the microphone name, camera only gives the camera name, and both or
        // neither give the combined name.
        return (!mic || camera) ? (mic || !camera) ? "摄像头和麦克风" : "摄像头" : "麦克风";
    }
}
