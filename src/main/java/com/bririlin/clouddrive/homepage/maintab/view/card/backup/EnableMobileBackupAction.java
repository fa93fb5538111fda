/*
 * Lifts the mobile-data backup limit and resumes a waiting coroutine with 3. The current backup
 * setting is changed, saved asynchronously and then announced through BackupFacade, in that order.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import app.clouddrive.BackupRecordStore;

import app.clouddrive.backup.BackupFacade;

import backupmodel.BackupTask;

import com.alrivik.ui.toast.ToastManager;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

final class EnableMobileBackupAction implements Function0 {
    final Continuation<Integer> continuation;

    EnableMobileBackupAction(Continuation<? super Integer> continuation) {
        this.continuation = (Continuation<Integer>) continuation;
    }

    @Override
    public Object invoke() {
        BackupTask task = BackupRecordStore.getInstance().getCurrentSetting();
        // With no current setting, or one that is not limited, nothing is saved or announced; the
        // success toast and result 3 still follow.
        if (task != null && task.isMobileBackupLimited()) {
            task.setMobileBackupLimited(false);
            BackupRecordStore.getInstance().saveCurrentSettingAsync(task);
            BackupFacade.notifyBackupSettingChanged(task, "openMobileBackup");
        }
        ToastManager.getInstance().showToast("开启流量备份成功", ToastManager.LENGTH_SHORT);
        Object result = 3;
        // A continuation may be resumed only once, so this action must not be invoked twice for
        // the same continuation.
        this.continuation.resumeWith(result);
        return Unit.INSTANCE;
    }
}
