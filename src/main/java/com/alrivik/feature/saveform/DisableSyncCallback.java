/*
 * Handles the cipher SDK's callbacks when form-data sync is turned off. onPrepare reads the local
 * logins and passes them, with a new cloud handler, to a DisableSyncQueryCallback. onChangeResult
 * then clears local form data, runs the migration again, reports the result as a disable, and
 * posts follow-up work to the UI thread.
 */
package com.alrivik.feature.saveform;

import com.bririlin.ucipher.UCipherSDK;
import com.ucweb.common.util.thread.ThreadManager;

import je1.LocalMigrateAction;

import tx1.AppBarOffsetListener;
import tx1.BackupActionIconClickListener;
import tx1.BookCaptureProcessor;
import tx1.DisableSyncQueryCallback;

import app.login2.FormDataMigrator;

import app.formdata.CloudFormDataStorageHandler;
import app.formdata.CommonStatParams;
import app.formdata.FormDataRepository;
import app.formdata.FormDataStorageHandler;

class DisableSyncCallback implements UCipherSDK.SyncCallback {
    @Override
    public void onPrepare() {
        FormDataStorageHandler local = new CommonStatParams();
        CloudFormDataStorageHandler cloud = new CloudFormDataStorageHandler();
        local.queryLogins(new DisableSyncQueryCallback(cloud));
    }

    @Override
    public void onChangeResult(boolean success, long localJidCount, int errorCode) {
        // These steps run whether or not success is true, unlike the enable path in
        // SaveFormController.
        FormDataRepository.getInstance().clearLocal();
        FormDataMigrator.getInstance().migrateIfNeeded(new LocalMigrateAction());
        BookCaptureProcessor.reportSyncResult(success, localJidCount, false, errorCode, "");
        ThreadManager.post(ThreadManager.THREAD_UI, new BackupActionIconClickListener());
        AppBarOffsetListener.log("SaveFormController to local onChangeResult:" + success);
    }
}
