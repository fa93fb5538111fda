/*
 * Edits the personal signature. bindWindow loads the stored text, or a default string, into the
 * window and keeps it for comparison. setSignature validates new text, stores it, posts a success
 * notification and closes the window. closeWindow always records whether a save happened before
 * asking for the window to be dismissed.
 */
package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.view.PersonalSignaturePageWindow;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.HashMap;

import messaging.MessageBus;
import messaging.NotificationCenter;

public class SignatureEditPresenterImpl implements AccountSettingView {

    /**
     * Set to true only after a successful save and never reset; closeWindow reports it as "yes" or
     * "no".
     */
    private boolean signatureChanged;
    /**
     * The text loaded in bindWindow, used only to reject an unchanged signature.
     */
    private String savedSignature;

    private PersonalSignaturePageWindow signatureWindow;
    private Context context;

    public SignatureEditPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setSignature(String signature) {
        // Whitespace-only input is rejected. signature must not be null, since trim is called on
        // it.
        if (TextUtils.isEmpty(signature.trim())) {
            ToastManager.getInstance()
                    .showCommonToast(ResourceUtil.getString(R.string.account_signature_no_empty), Toast.LENGTH_SHORT);
            return;
        }
        // The limit counts the untrimmed text, so "ab" followed by 11 spaces (13 characters) is
        // rejected even though it trims to 2.
        if (signature.length() > 12) {
            ToastManager.getInstance()
                    .showCommonToast(ResourceUtil.getString(R.string.account_signature_too_long), Toast.LENGTH_SHORT);
            return;
        }
        // Before bindWindow runs, savedSignature is null and never matches. After a save it still
        // holds the old text, so saving that old text again is accepted.
        if (signature.equals(savedSignature)) {
            ToastManager.getInstance()
                    .showCommonToast(ResourceUtil.getString(R.string.account_signature_no_modify), Toast.LENGTH_SHORT);
            return;
        }

        signatureChanged = true;
        SettingFlags.setString("D1759FBE077C76595764FE30F3398AB0", signature);
        NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_EDIT_SIGNATURE_SUCCESS);
        // Closes with isCancel false, which becomes the dismiss message argument.
        closeWindow(false);
    }

    @Override
    public void closeWindow(boolean isCancel) {
        final HashMap<String, String> statData = new HashMap<>();
        statData.put("ev_ct", "quark_user_center");
        statData.put("status", signatureChanged ? "yes" : "no");
        StatAgent.trackEvent(AccountSafeStats.signatureStat, statData);

        MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_PERSONAL_SIGNATURE_PAGE_WINDOW, 0, 0, isCancel);
    }

    public void bindWindow(PersonalSignaturePageWindow signatureWindow) {
        this.signatureWindow = signatureWindow;

        // When no signature was stored, the default resource string is shown and kept as the
        // comparison value, so submitting that exact default is rejected as unchanged.
        savedSignature = SettingFlags.getString("D1759FBE077C76595764FE30F3398AB0",
                ResourceUtil.getString(R.string.account_signature_default));
        signatureWindow.setSignatureText(savedSignature);
    }
}
