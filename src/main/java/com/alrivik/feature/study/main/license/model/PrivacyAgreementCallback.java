/*
 * Handles the folder privacy agreement. showAgreementDialog opens the terms page in a
 * WebPageDialog with a PrivacyDialogDismissListener attached. markPrivacyAgreed sets the
 * "has_agreed_folder_privacy" flag that LicenseScanLauncher.showPrivacyIfNeeded checks before
 * posting the dialog.
 */
package com.alrivik.feature.study.main.license.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.model.SettingFlags;

import app.chat.ocr.AccountExitAction;
import appcontext.AppContextHolder;
import license.WebPageDialog;

public class PrivacyAgreementCallback implements AccountExitAction.AudioBinderInterface {
    private static transient ISurgeon $surgeonFlag;
    
    /**
     * 标记隐私协议已同意
     */
    public void markPrivacyAgreed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Once this is set, showPrivacyIfNeeded stops posting the dialog; nothing in this class
        // clears it.
        SettingFlags.setBoolean("has_agreed_folder_privacy", true);
    }
    
    /**
     * 显示隐私协议对话框
     */
    public void showAgreementDialog() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // The dialog is built on the application context from AppContextHolder, not on an
        // activity.
        WebPageDialog webPageDialog = new WebPageDialog(
            AppContextHolder.getContext(),
            "https://terms.example/legal-agreement/terms/product/20221014164722826/20221014164722826.html"
        );
        webPageDialog.setOnDismissListener(new PrivacyDialogDismissListener());
        webPageDialog.show();
    }
}
