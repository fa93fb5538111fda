/*
 * Starts the licence scan flow for a card type, and shows the folder privacy dialog when it has
 * not been agreed. scanLicenseFolder resolves the card, builds a step listener and a handler
 * through LicenseScanHandlerFactory, then starts it. showPrivacyIfNeeded reads the same
 * "has_agreed_folder_privacy" flag that PrivacyAgreementCallback.markPrivacyAgreed sets, and posts
 * the dialog task.
 */
package com.alrivik.feature.study.main.license.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.license.LicenseScanHandlerFactory;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import scanstep.ScanActionListener;

import java.util.List;

public class LicenseScanLauncher {
    private static transient ISurgeon $surgeonFlag;
    
    /**
     * 启动证件扫描流程
     * 
     * @param fileUrls 扫描的文件URL列表
     * @param cardType 卡片类型字符串
     */
    public static void scanLicenseFolder(List<String> fileUrls, String cardType, boolean isLicenseFolderAsset) {
        ISurgeon surgeon = $surgeonFlag;
        // When the instrumentation hook supports id "1", the call goes to surgeon$dispatch and the
        // body below is skipped. Most methods in these files follow this pattern, each with its
        // own id.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{fileUrls, cardType, isLicenseFolderAsset});
            return;
        }
        final LicenseCard license = LicenseCard.fromKey(cardType);
        // An unknown card key ends the call silently: no handler is created and nothing is
        // reported.
        if (license == null) {
            return;
        }
        ScanActionListener actionListener = new ScanActionListener(null, LicenseCard.getStepConfig(license));

        final LicenseEditCallback editCallback = new LicenseWindowHandler();
        final LicenseScanStepDefaultHandler handler = LicenseScanHandlerFactory.create(
                AppContextHolder.getContext(),
                license,
                null,
                actionListener,
                editCallback,
                null
        );

        // The folder-asset flag is set before start so the handler already has it when scanning
        // begins.
        handler.setFolderAsset(isLicenseFolderAsset);
        handler.start(fileUrls);
    }
    
    /**
     * 尚未同意文件夹隐私协议时投递提示任务
     */
    public static void showPrivacyIfNeeded() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[0]);
            return;
        }
        // The flag defaults to false, so until it is set the dialog task is posted every time this
        // runs.
        if (!SettingFlags.getBoolean("has_agreed_folder_privacy", false)) {
            ThreadManager.post(new ErrorHandler());
        }
    }

    /** Shows the folder privacy agreement. */
    static final class ErrorHandler implements Runnable {
        @Override
        public void run() {
            new PrivacyAgreementCallback().showAgreementDialog();
        }
    }
}
