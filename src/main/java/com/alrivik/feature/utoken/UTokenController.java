package com.alrivik.feature.utoken;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import app.clipboard.dialog.BackupDevice;
import messaging.MessageBus;
import messaging.NotificationCenter;

/**
 * The share token ("u-token") that another user's share leaves in the clipboard. Each time the
 * app comes to the front (N_FOREGROUND_CHANGE) the clipboard is read once; a token not seen before
 * is offered in a dialog that opens its share link, and N_ON_U_TOKEN_DIALOG_SHOW tells the other
 * clipboard dialogs to step back. When the cloud drive or a share link shows its own clipboard
 * dialog (N_ON_CLOUD_DRIVE_CLIPBOARD_SHOW, N_ON_SHARE_BATCH_LINK_CLIPBOARD_SHOW,
 * N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW), the token dialog is closed and the clipboard text is
 * taken as handled.
 */
public class UTokenController extends BaseController {

    private String mLastClipboardText;
    private AlertDialog mDialog;

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            if (RuntimeSettings.sIsForeground) {
                checkClipboard();
            }
        } else if (what == NotificationDef.N_ON_CLOUD_DRIVE_CLIPBOARD_SHOW
                || what == NotificationDef.N_ON_SHARE_BATCH_LINK_CLIPBOARD_SHOW
                || what == NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW) {
            String text = readClipboard();
            if (text != null) {
                mLastClipboardText = text;
            }
            dismissDialog();
        }
    }

    private String readClipboard() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString().trim();
    }

    private void checkClipboard() {
        String text = readClipboard();
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, mLastClipboardText)) {
            return;
        }
        mLastClipboardText = text;
        String[] token = BackupDevice.getInstance().parseToken(text);
        if (token == null || token.length != 2 || TextUtils.isEmpty(token[1])) {
            return;
        }
        showDialog(token[0], token[1]);
    }

    private void showDialog(String title, final String url) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        dismissDialog();
        NotificationCenter.getInstance().post(NotificationDef.N_ON_U_TOKEN_DIALOG_SHOW);
        mDialog = new AlertDialog.Builder(context)
                .setMessage(TextUtils.isEmpty(title) ? url : title)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    WebWindowParams params = new WebWindowParams();
                    // LOAD_URL reads the address from tabId.
                    params.tabId = url;
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        mDialog.setOnDismissListener(dialog -> {
            if (mDialog == dialog) {
                mDialog = null;
            }
        });
        mDialog.show();
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
