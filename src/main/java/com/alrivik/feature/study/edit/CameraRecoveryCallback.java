/*
 * Completes a crash-recovery query by checking whether the camera record belongs to the current
 * runtime session, handing it to the adapter for its business type, reporting the outcome through
 * CameraRecoverStat and clearing the stored record. The caller's callback is answered on a posted
 * task, and it receives the record itself only after a successful recovery. A record with no
 * session is first saved again with the current runtime session through recoverItem, and then the
 * adapter runs.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;
import com.alrivik.feature.study.main.recover.CameraRecoverStat;
import com.ucweb.common.util.thread.ThreadManager;

import logging.Logger2;
import camerarecord.CameraRecordQuery;

import java.util.Locale;

public final class CameraRecoveryCallback implements ValueCallback {

    public final PaperRecoveryStore recoveryManager;
    /**
     * Only its reason is read, and only on the path where the query found no record.
     */
    public final PaperRecoveryStore.RecoveryContext crashRecord;
    public final ValueCallback callback;

    public CameraRecoveryCallback(PaperRecoveryStore recoveryManager, PaperRecoveryStore.RecoveryContext crashRecord, ValueCallback callback) {
        this.recoveryManager = recoveryManager;
        this.crashRecord = crashRecord;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        CameraRecordQuery.CameraRecordInfo info = (CameraRecordQuery.CameraRecordInfo) obj;
        PaperRecoveryStore store = this.recoveryManager;

        ValueCallback callback = this.callback;
        // With no record or no session item there is nothing to recover. This path returns before
        // the try, so the finally below does not run and the caller is answered by a runnable
        // posted here.
        if (info == null || info.getSessionItem() == null) {
            CameraRecoverStat.reportRecover(false, "without_crash_record", crashRecord.reason);
            store.clearRecord(null);
            ThreadManager.post(2, new ValueCallbackNullRunnable(callback));
            return;
        }
        boolean recover = false;
        try {
            try {
                // A missing session counts as belonging to this run: the item is saved again with
                // the current runtime session and recovery goes on. A different session marks a
                // record from an earlier run, so it is only reported, and returning here still
                // runs the finally with recover false.
                if (info.getSessionItem().getSession() == null) {
                    SessionItem.Builder builder = new SessionItem.Builder();
                    builder.setRuntimeSession(RuntimeSettings.getRuntimeSession());
                    SessionItem sessionItem = info.getSessionItem();
                    store.recoverItem(sessionItem.getBizType(), sessionItem.getRecordId(), builder, false);
                } else if (!TextUtils.equals(info.getSessionItem().getSession(), RuntimeSettings.getRuntimeSession())) {
                    Locale locale = Locale.CHINA;
                    CameraRecoverStat.reportRecover(false, "over_check_time", null);
                    ULog.i("CameraRecovery", "query last runtime recovery need_recovery=" + Boolean.FALSE + " (reason: over check runtime) ");
                    return;
                }
                PaperRecoveryStore.RecoveryAdapter adapter = PaperRecoveryStore.findAdapter(info.getSessionItem().getBizType());
                // The adapter gets a fresh context, and the reason it leaves there is what gets
                // reported. A missing adapter counts as a failed recovery and is reported with
                // null_adapter.
                PaperRecoveryStore.RecoveryContext context = new PaperRecoveryStore.RecoveryContext();
                if (adapter != null) {
                    recover = adapter.tryRecover(context, info);
                } else {
                    recover = false;
                }
                CameraRecoverStat.reportRecover(recover, context.reason, adapter == null ? "null_adapter" : null);
            } catch (Exception e) {
                CameraRecoverStat.reportRecover(false, "exception", e.getMessage());
                Logger2.error("", e);
            }
        } finally {
            // The caller is always answered, with the record only when it was recovered
            if (recover) {
                recoveryManager.clearRecord(info.getSessionItem());
                ThreadManager.post(2, () -> callback.onReceiveValue(info));
            } else {
                recoveryManager.clearRecord(null);
                ThreadManager.post(2, new NullValueCallbackRunner(callback));
            }
        }
    }
}
