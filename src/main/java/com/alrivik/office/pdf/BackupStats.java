package com.alrivik.office.pdf;

import android.app.Activity;
import android.content.Intent;

import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

import appcontext.AppContextHolder;

/**
 * Statistics parameters of the PDF viewer: the user's member type and type code, and whether the
 * document came from another app (the opening intent's office_entry is "external").
 */
public final class BackupStats {

    private BackupStats() {
    }

    public static HashMap<String, String> createBaseParams() {
        return CloudDriveStats.createBaseParams();
    }

    public static String getUserType() {
        return CloudDriveStats.getUserType();
    }

    public static boolean isThirdApp() {
        Activity activity = AppContextHolder.getTopActivity();
        Intent intent = activity != null ? activity.getIntent() : null;
        return intent != null && "external".equals(intent.getStringExtra("office_entry"));
    }
}
