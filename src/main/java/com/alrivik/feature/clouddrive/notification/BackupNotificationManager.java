package com.alrivik.feature.clouddrive.notification;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Turns a backup's state event (counts, sizes, speed, appointment) into the backup entry of the
 * transfer notification ({@link BackupNotifier}).
 */
public final class BackupNotificationManager {
    private BackupNotificationManager() {
    }

    /**
     * Sizes are bytes and the speed bytes per second; the appointment start time is shown as the
     * resume time while an appointed backup waits for its time. beginTime and finishTime are ms.
     */
    public static void updateBackupNotification(String backupType, int state, int pauseCode, int failCode,
                                                long totalCount, long remainCount, long remainSize, long speed,
                                                long taskFinishCount, long taskAppointFinishCount,
                                                long taskTotalSize, boolean atAppointTime, boolean appointStatus,
                                                String appointStartTime, boolean taskLastAppointValid,
                                                int taskFinishType, long beginTime, long finishTime) {
        if (TextUtils.isEmpty(backupType)) {
            return;
        }
        long finishCount = appointStatus && taskLastAppointValid ? taskAppointFinishCount : taskFinishCount;
        long finishBytes = Math.max(0, taskTotalSize - remainSize);
        // Seconds left at the current speed; unknown (0) without a speed.
        long estimatedTime = speed > 0 ? remainSize / speed : 0;
        boolean running = state == Task.State.Running.code();
        String resumeTime = appointStatus && !atAppointTime && !TextUtils.isEmpty(appointStartTime)
                ? appointStartTime : null;
        long lastUpdateTime = finishTime > 0 ? finishTime : (beginTime > 0 ? beginTime : System.currentTimeMillis());
        BackupNotifier.updateTask(backupType, state, pauseCode, failCode, taskTotalSize, remainCount, totalCount,
                estimatedTime, finishCount, finishBytes, remainSize, ResourceUtil.isNightMode(), running,
                resumeTime, false, taskFinishType, 0L, lastUpdateTime);
    }
}
