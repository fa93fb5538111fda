/*
 * Callback that drops the Wi-Fi-only restriction from the stored backup config, then shows a toast
 * and resumes the waiting coroutine with 3. The config is saved and the backup facade notified
 * only when a config exists and is Wi-Fi-only; otherwise only the toast and the resume happen.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import backup.BackupDatabase;

import cloud.alvania.backup.BackupFacade;

import backup.model.CloudConfig;

import com.alrivik.ui.toast.ToastManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

final class EnableMobileBackupCallback implements Function0 {
    final Continuation<Integer> continuation;

    EnableMobileBackupCallback(Continuation<? super Integer> continuation) {
        this.continuation = (Continuation<Integer>) continuation;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        CloudConfig config = BackupDatabase.getInstance().getConfig();
        // A null config, or one already allowing mobile data, is left alone so no redundant save
        // or change event occurs.
        if (config != null && config.isWifiOnly()) {
            config.setWifiOnly(false);
            BackupDatabase.getInstance().saveConfig(config);
            // Runs after saveConfig with the same updated config and the source tag
            // openMobileBackup.
            BackupFacade.onBackupSettingChanged(config, "openMobileBackup");
        }
        ToastManager.getInstance().showToast("开启流量备份成功", ToastManager.LENGTH_SHORT);
        // 3 is this callback's result code; the sibling callbacks resume with 0 and 2.
        Object result = 3;
        // A plain boxed Integer passed to resumeWith counts as a successful Result, because
        // Kotlin's Result is an inline class over the value.
        this.continuation.resumeWith(result);
        return Unit.INSTANCE;
    }
}
