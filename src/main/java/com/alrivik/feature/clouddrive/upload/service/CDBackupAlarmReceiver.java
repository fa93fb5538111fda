/*
 * Receives backup alarm broadcasts and calls CloudDriveNotificationHelper.init with an entry label
 * that says which alarm fired.
 */
package com.alrivik.feature.clouddrive.upload.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;

/**
 * 自动备份定时广播接收器
 */
public class CDBackupAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Stays "alarm" for a null intent or any other action; only the two exact action strings
        // change it.
        String entry = "alarm";

        // 定时广播的种类,是延时检测还是周期检测
        if (intent != null) {
            if ("ACTION_BACKUP_CHECK_LATENCY".equals(intent.getAction())) {
                entry = "alarm-latency";
            } else if ("ACTION_BACKUP_CHECK_PERIODIC".equals(intent.getAction())) {
                entry = "alarm-periodic";
            }
        }

        CloudDriveNotificationHelper.init(entry);
    }
}
