/*
 * Turns projection events from a service into ProjManager status changes, listener notifications
 * and cast statistics. Events pass a Callback2 carrying the event to SafeListUtils.forEachSnapshot
 * over the status listeners. They also write marker and timing keys into the transaction's extras,
 * so success, first-position and exit statistics are recorded once per transaction. Two uptime
 * timestamps link the calls: onProjReqStart sets reqStartTime and clears projSuccessTime,
 * onProjSuccess consumes the first and sets the second, and position and exit events measure from
 * projSuccessTime.
 */
package com.uc.mirror;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.mirror.enhance.EnhanceRequestCache;
import com.uc.mirror.monitor.CastFailureType;
import com.uc.mirror.monitor.VideoCastFailureMonitor;

import java.util.HashMap;

class VideoCastProjListener implements ProjectionListener {

    private static final String TAG = "VideoCastProjManager";

    VideoCastProjListener(ProjManager projManager) {
        this.projManager = projManager;
    }

    @Override
    public void onProjSuccess(@NonNull AbstractProjectionService service) {
        String str = "onProjSuccess:" + service.getName();
        Log2.Companion.i(TAG, str);

        // Set on every success call. The ucp_d_suc marker below limits the success statistics to
        // the first call of each transaction.
        projSuccessTime = SystemClock.uptimeMillis();
        // 记录投屏成功的时机
        if (service.getTransaction().getExtras().get("ucp_d_suc") == null) {
            // reqStartTime is above 0 only after onProjReqStart and before it is consumed. For
            // example, start at 1000 and success at 3500 store "2500", then it is cleared.
            if (reqStartTime > 0) {
                service.getTransaction().getExtras().put(
                        "ucp_d_send_pj_url_use_time", String.valueOf(SystemClock.uptimeMillis() - reqStartTime));
                reqStartTime = 0;
            }
            service.getTransaction().getExtras().put("ucp_d_suc", "1");
            CastStats.recordProjSuccess(service.getTransaction());
        }
    }

    @Override
    public void onProjReqResult(@NonNull AbstractProjectionService service, @NonNull ProjectionResult result) {
        String str = "onProjReqResult:" + result + " " + service.getName();
        Log2.Companion.i(TAG, str);

        // The retry flag is decided before listeners are notified, using the same arguments that
        // the failure branch below passes to retryProjection.
        if (result != ProjectionResult.OK) {
            boolean canRetryProjection = projManager.canRetry(Boolean.TRUE, ProjectionExitReason.OTHER);
            service.getTransaction().getExtras().put("proj_native_fallback_will_retry", canRetryProjection ? "1" : "0");
        } else {
            service.getTransaction().getExtras().put("proj_native_fallback_will_retry", "0");
        }
        SafeListUtils.forEachSnapshot(projManager.statusListeners, new ProjResultCallback(service, result));
        // On failure the status becomes Error and the failure is recorded before a retry is
        // attempted.
        if (result != ProjectionResult.OK) {
            ProjManager.setStatus(projManager, ProjManager.ProjStatus.Error);
            CastStats.recordReqFailure(service.getTransaction(), result.ordinal());
            projManager.retryProjection(Boolean.TRUE, ProjectionExitReason.OTHER);
        }
    }

    @Override
    public void onProjPositionChanged(@NonNull AbstractProjectionService service, int position, int duration) {
        // Every position tick stores progress and forces the status to Projecting, whatever it was
        // before.
        projManager.progress = position;
        ProjManager.setStatus(projManager, ProjManager.ProjStatus.Projecting);
        SafeListUtils.forEachSnapshot(projManager.statusListeners, new ProjPositionCallback(service, position, duration));

        String str = "onProjectionPlayerPositionChanged position:" + position;
        Log2.Companion.d(TAG, str);
        // The ucp_d_pos marker limits this block to the first position callback of a transaction.
        // onProjExit later reads it to tell whether playback ever started.
        if (service.getTransaction().getExtras().get("ucp_d_pos") == null) {
            service.getTransaction().getExtras().put("ucp_d_pos", "1");
            long curTime = SystemClock.uptimeMillis();
            service.getTransaction().getExtras().put("ucp_d_pos_cb_use_time", String.valueOf(curTime - projSuccessTime));
            // Uses wall-clock time against projManager.startTime, unlike the uptime values above,
            // and clears startTime afterwards. The cast_success event carries this value only when
            // it is positive.
            long costTime = System.currentTimeMillis() - projManager.startTime; // 投屏耗时
            projManager.startTime = 0L;
            CastStats.recordFirstPosition(service.getTransaction(), costTime);
            VideoCastFailureMonitor.Companion.getInstance().stopProjectionBadMonitoring(service.getTransaction().getRecordId());

            // 统计 cast_success
            HashMap<String, String> statData = new HashMap<>();
            if (costTime > 0) {
                statData.put("ucp_d_pos_cb_use_time", String.valueOf(costTime));
            }
            CastStats.recordEvent(service.getTransaction(), "cast_success", 0, statData);

            String str2 = "receive the first projectionPlayerPositionChanged cbUseTime:" + costTime + ", position: " + position;
            Log2.Companion.i(TAG, str2);
        }

        CastSeekStatHelper.INSTANCE.checkSeekCallback(position, service.getTransaction(), projManager.status);
    }

    @Override
    public void onProjReqStart(@NonNull AbstractProjectionService service) {
        String str = "onProjReqStart:" + service.getName();
        Log2.Companion.i(TAG, str);

        // Clearing projSuccessTime lets onProjExit tell whether this attempt reached success.
        reqStartTime = SystemClock.uptimeMillis();
        projSuccessTime = 0;
        service.getTransaction().getExtras().put("proj_native_fallback_will_retry", "0");
        SafeListUtils.forEachSnapshot(projManager.statusListeners, new ProjStartCallback(service));
        ProjManager.setStatus(projManager, ProjManager.ProjStatus.Connecting);
    }

    @Override
    public void onProjExit(@NonNull AbstractProjectionService service, @NonNull ProjectionExitReason projectionExitReason, int exitCode) {
        String name = String.valueOf(projectionExitReason);
        String str = "onProjExit:" + name + " position:" + projManager.progress + " " + service.getName();
        Log2.Companion.i(TAG, str);
        ProjectionTransaction curTrans = projManager.transaction;
        // True when ProjManager holds a transaction other than the exiting service's. In that case
        // the enhance cleanup below is skipped.
        boolean isSwitchTrans = curTrans != null && projManager.transaction != service.getTransaction();
        // Captured before listeners run, so the cleanup compares against the request that was
        // active when the exit arrived.
        EnhanceRequestCache.CachedResult prevReq = projManager.activeRequest;
        boolean canRetry = projManager.canRetry(Boolean.FALSE, projectionExitReason);
        service.getTransaction().getExtras().put("proj_native_fallback_will_retry", canRetry ? "1" : "0");
        SafeListUtils.forEachSnapshot(projManager.statusListeners, new ProjExitCallback(service, projectionExitReason, exitCode));
        ProjectionTransaction prevExitTran = projManager.transaction;
        // Exit statistics go to ProjManager's current transaction when there is one, otherwise to
        // the service's transaction.
        if (prevExitTran == null) {
            Log2.Companion.d(TAG, "onProjectionExit no prevExitTran");
            prevExitTran = service.getTransaction();
        } else {
            Log2.Companion.d(TAG, "onProjectionExit has prevExitTran");
        }
        Object obj = prevExitTran.getExtras().get("ucp_d_exit");
        long exitTimeInterval = 0;
        // The ucp_d_exit marker records the exit position and cast_end once per transaction, and
        // progress is reset to 0 afterwards.
        if (obj == null) {
            // exit 时机，记录 progress
            prevExitTran.getExtras().put("ucp_d_exit", "1");
            prevExitTran.getExtras().put("ucp_d_exit_pos", String.valueOf(projManager.progress));
            prevExitTran.getExtras().put("ucp_d_exit_aft_pj_suc", projSuccessTime > 0 ? "1" : "0");
            String str2 = "onProjExit:" + projectionExitReason + " position:" + projManager.progress + " " + service.getName() + " st";
            Log2.Companion.i(TAG, str2);
            projManager.progress = 0;
            CastStats.recordExitReason(prevExitTran, projectionExitReason);

            // 统计 cast_end
            HashMap<String, String> statData = new HashMap<>();
            // proj_time is sent only after a success. For example, success at 10000 and exit at
            // 70000 give 60000.
            if (projSuccessTime > 0) {
                exitTimeInterval = SystemClock.uptimeMillis() - projSuccessTime;
                statData.put("proj_time", String.valueOf(exitTimeInterval));
            }
            CastStats.recordEvent(prevExitTran, "cast_end", 0, statData);
        }

        CastSeekStatHelper.INSTANCE.statCastSeekTimeoutOrCancelWhenPlayFinishIfNeed(service.getTransaction());

        // The enhance cache is cleaned only for the listed normal exit reasons, and only when no
        // retry will follow and the transaction was not switched.
        if (!canRetry && !isSwitchTrans &&
                (projectionExitReason == ProjectionExitReason.COMPLETE || projectionExitReason == ProjectionExitReason.PLAYER_COMPLETE || projectionExitReason == ProjectionExitReason.STOP_REQ || projectionExitReason == ProjectionExitReason.DETACH_REQ || projectionExitReason == ProjectionExitReason.PLAYER_TERMINATE)) {
            // 正常退出时清理 enhance 请求缓存和引用
            projManager.enhanceManager.invalidate(prevExitTran.getSessionId(), prevReq);
            // activeRequest is cleared only if it still holds the captured request, so one set in
            // the meantime is kept.
            if (projManager.activeRequest == prevReq) {
                projManager.activeRequest = null;
            }
        }

        // The transaction is dropped and the status set to Disconnect before retryProjection. Its
        // result decides whether a failure is reported.
        projManager.transaction = null;
        ProjManager.setStatus(projManager, ProjManager.ProjStatus.Disconnect);
        boolean hasRetry = projManager.retryProjection(Boolean.FALSE, projectionExitReason);
        // cast_fail is recorded only when the transaction never got a first position and no retry
        // started. proj_time is then 0 if the exit statistics were already written or success
        // never happened.
        if (!TextUtils.equals((String) prevExitTran.getExtras().get("ucp_d_pos"), "1")) {
            if (!hasRetry) {
                prevExitTran.getExtras().put("proj_time", String.valueOf(exitTimeInterval));
                // 统计投屏失败 cast_fail
                CastStats.recordFailure(prevExitTran, Boolean.FALSE, CastFailureType.VideoCastError_CastExit.getErrorCode(), "quark");
                VideoCastFailureMonitor.Companion.getInstance().stopProjectionMonitor(service.getTransaction().getRecordId());
            }
        }
    }

    @Override
    public void onPlayerStateChanged(@NonNull AbstractProjectionService service, @NonNull ProjectionPlayerState projectionPlayerState) {
        // Only PLAYING changes the status, but every state still reaches the listeners.
        if (projectionPlayerState == ProjectionPlayerState.PLAYING) {
            ProjManager.setStatus(projManager, ProjManager.ProjStatus.Projecting);
        }
        SafeListUtils.forEachSnapshot(projManager.statusListeners, new ProjPlayerStateCallback(service, projectionPlayerState));
    }

    /**
     * Uptime in milliseconds, where 0 means unset or already consumed.
     */
    private long reqStartTime;
    private long projSuccessTime;

    private final ProjManager projManager;

}
