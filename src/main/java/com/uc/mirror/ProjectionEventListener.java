/*
 * Receives projection lifecycle callbacks from a service and turns them into ProjManager status
 * changes, listener notifications and cast statistics. Each callback wraps its arguments in one of
 * the SingleArgFunction classes and hands it, with manager.statusListeners, to
 * AttachmentComponent.page. Transaction extras act as one-shot markers ("ucp_d_suc", "ucp_d_pos",
 * "ucp_d_exit"), so success, first position and exit are each recorded once per transaction.
 * onProjReqStart starts timing and clears successTime. onProjSuccess measures the request time and
 * sets successTime, and the position and exit callbacks measure from that point.
 */
package com.uc.mirror;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.mirror.monitor.CastFailureType;
import com.uc.mirror.monitor.VideoCastFailureMonitor;

import java.util.HashMap;

class ProjectionEventListener implements ProjectionListener {
  // uptime of the last successful projection request, 0 until it succeeds
  private long successTime;
  // uptime at which the current projection request started, 0 once consumed
  private long requestStartTime;
  /**
   * Shared manager; this class reads and writes its progress, startTime, lastTransaction and
   * status.
   */
  final ProjManager manager;

  ProjectionEventListener(ProjManager manager) {
    this.manager = manager;
  }

  @Override
  public void onProjSuccess(@NonNull AbstractProjectionService service) {
    Log2.logger.i("VideoCastProjManager", "onProjSuccess:" + service.getName());
    successTime = SystemClock.uptimeMillis();
    // Recording is limited to the first success per transaction. Request start at uptime 1000 and
    // success at 1800 store "800".
    if (service.getTransaction().getExtras().get("ucp_d_suc") == null) {
      if (requestStartTime > 0L) {
        service.getTransaction().getExtras()
            .put("ucp_d_send_pj_url_use_time",
                 String.valueOf(SystemClock.uptimeMillis() - requestStartTime));
        // Zeroing the start time stops a later success without a new request start from reusing a
        // stale start.
        requestStartTime = 0L;
      }
      service.getTransaction().getExtras().put("ucp_d_suc", "1");
      CastStats.recordProjSuccess(service.getTransaction());
    }
  }

  @Override
  public void onProjReqResult(@NonNull final AbstractProjectionService service, @NonNull final ProjectionResult result) {
    Log2.logger.i("VideoCastProjManager", "onProjReqResult:" + result + " "
        + service.getName());
    // The value is "1" only for a non-OK result that the manager allows to retry.
    String willRetry = result == ProjectionResult.OK ? "0" : this.manager.canRetry(Boolean.TRUE, ProjectionExitReason.OTHER) ? "1" : "0";
    service.getTransaction().getExtras().put("proj_native_fallback_will_retry", willRetry);
    AttachmentComponent.page(this.manager.statusListeners, new ResultCallback(service, result));
    // Listeners have already been notified of the result. The Error status, the failure (recorded
    // with the result ordinal) and the retry request follow.
    if (result != ProjectionResult.OK) {
      ProjManager.setStatusAndNotify(manager, ProjManager.ProjStatus.Error);
      CastStats.recordReqFailure(service.getTransaction(), result.ordinal());
      this.manager.retryProjection(Boolean.TRUE, ProjectionExitReason.OTHER);
    }
  }

  @Override
  public void onProjPositionChanged(@NonNull AbstractProjectionService service, int position, int index) {
    this.manager.progress = position;
    // Every position update forces the Projecting status.
    ProjManager.setStatusAndNotify(manager, ProjManager.ProjStatus.Projecting);
    AttachmentComponent.page(this.manager.statusListeners, new PositionCallback(service, position, index));
    Log2.logger.d("VideoCastProjManager", "onProjectionPlayerPositionChanged position:" + position);
    // The first position per transaction counts as cast success.
    if (service.getTransaction().getExtras().get("ucp_d_pos") == null) {
      service.getTransaction().getExtras().put("ucp_d_pos", "1");
      // The extras value is uptime since success, stored as a long. The event value is wall-clock
      // time since manager.startTime.
      service.getTransaction().getExtras()
          .put("ucp_d_pos_cb_use_time", SystemClock.uptimeMillis() - successTime);
      long cbUseTime = System.currentTimeMillis() - this.manager.startTime;
      // startTime is cleared so it is consumed once.
      this.manager.startTime = 0L;
      CastStats.recordFirstPosition(service.getTransaction(), cbUseTime);
      ((VideoCastFailureMonitor) VideoCastFailureMonitor.getInstanceDelegate().getValue())
          .stopProjectionBadMonitoring(service.getTransaction().getRecordId());
      HashMap<String, String> params = new HashMap<>();
      // The duration goes into the event params only when it is positive.
      if (cbUseTime > 0L) {
        params.put("ucp_d_pos_cb_use_time", String.valueOf(cbUseTime));
      }
      CastStats.recordEvent(service.getTransaction(), "cast_success", 0, params);
      Log2.logger
          .i("VideoCastProjManager", "receive the first projectionPlayerPositionChanged cbUseTime:"
              + cbUseTime
              + ", position: " + position);
    }
    ProjStats.INSTANCE.onPositionChanged(position, service.getTransaction(), manager.status);
  }

  @Override
  public void onProjReqStart(@NonNull final AbstractProjectionService service) {
    Log2.logger.i("VideoCastProjManager", "onProjReqStart:" + service.getName());
    // successTime is cleared, so an exit before the next success records "0" for
    // ucp_d_exit_aft_pj_suc.
    this.requestStartTime = SystemClock.uptimeMillis();
    this.successTime = 0L;
    service.getTransaction().getExtras().put("proj_native_fallback_will_retry", "0");
    AttachmentComponent.page(this.manager.statusListeners, new ConnectingCallback(service));
    ProjManager.setStatusAndNotify(manager, ProjManager.ProjStatus.Connecting);
  }

  @Override
  public void onProjExit(@NonNull final AbstractProjectionService service, @NonNull ProjectionExitReason reason, int code) {
    Log2.logger.i("VideoCastProjManager", "onProjExit:" + reason + " position:" + this.manager.progress + " "
        + service.getName());
    String willRetry = this.manager.canRetry(Boolean.FALSE, reason) ? "1" : "0";
    service.getTransaction().getExtras().put("proj_native_fallback_will_retry", willRetry);
    AttachmentComponent.page(this.manager.statusListeners, new ExitCallback(service, reason, code));
    ProjectionTransaction exitTransaction;
    // A pending manager.lastTransaction takes priority over the service's own transaction as the
    // one the exit is recorded against.
    if (this.manager.lastTransaction == null) {
      Log2.logger.d("VideoCastProjManager", "onProjectionExit no prevExitTran");
      exitTransaction = service.getTransaction();
    } else {
      Log2.logger.d("VideoCastProjManager", "onProjectionExit has prevExitTran");
      exitTransaction = this.manager.lastTransaction;
    }

    long projTime = 0L;
    // Exit data is written once per transaction, and progress is reset to 0 only here.
    if (exitTransaction.getExtras().get("ucp_d_exit") == null) {
      exitTransaction.getExtras().put("ucp_d_exit", "1");
      exitTransaction.getExtras().put("ucp_d_exit_pos", String.valueOf(this.manager.progress));
      exitTransaction.getExtras().put("ucp_d_exit_aft_pj_suc", this.successTime > 0L ? "1" : "0");
      Log2.logger
          .i("VideoCastProjManager", "onProjExit:" + reason + " position:"
              + this.manager.progress
              + " "
              + service.getName() + " st");
      this.manager.progress = 0;
      CastStats.recordExitReason(exitTransaction, reason);
      HashMap<String, String> params = new HashMap<>();
      if (this.successTime > 0L) {
        // The projection time is measured only after a success. Success at 5000 and exit at 65000
        // gives 60000. If the exit was already recorded, projTime stays 0.
        projTime = SystemClock.uptimeMillis() - this.successTime;
        params.put("proj_time", String.valueOf(projTime));
      }
      CastStats.recordEvent(exitTransaction, "cast_end", 0, params);
    }

    ProjStats.INSTANCE.onProjectionEnd(service.getTransaction());
    // lastTransaction is cleared and Disconnect is set before the retry is attempted.
    this.manager.lastTransaction = null;
    ProjManager.setStatusAndNotify(manager, ProjManager.ProjStatus.Disconnect);
    boolean retrying = this.manager.retryProjection(Boolean.FALSE, reason);
    // A cast exit counts as a failure only when no first position ever arrived and retryProjection
    // did not start a retry. Only then is monitoring stopped.
    if (!TextUtils.equals((String) exitTransaction.getExtras().get("ucp_d_pos"), "1")) {
      if (!retrying) {
        exitTransaction.getExtras().put("proj_time", projTime);
        CastStats.recordFailure(exitTransaction, Boolean.FALSE,
                                CastFailureType.VideoCastError_CastExit.getErrorCode(), "quark");
        ((VideoCastFailureMonitor) VideoCastFailureMonitor.getInstanceDelegate().getValue())
            .stopProjectionMonitor(service.getTransaction().getRecordId());
      }

    }
  }

  @Override
  public void onPlayerStateChanged(@NonNull AbstractProjectionService service, @NonNull ProjectionPlayerState state) {
    // Only PLAYING changes the manager status, but every state is forwarded to listeners.
    if (state == ProjectionPlayerState.PLAYING) {
      ProjManager.setStatusAndNotify(manager, ProjManager.ProjStatus.Projecting);
    }
    AttachmentComponent.page(this.manager.statusListeners, new PlayerStateCallback(service, state));
  }
}
