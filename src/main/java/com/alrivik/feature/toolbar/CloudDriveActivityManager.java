package com.alrivik.feature.toolbar;

import android.text.TextUtils;

import fv2.KeyValueStore;

/**
 * The cloud drive activity that the home toolbar's cloud drive item offers with a tip dot. Once the
 * user opened the activity from the tip, its id is kept as handled (the tip is one-shot).
 */
public final class CloudDriveActivityManager {

    private static final String KEY_HANDLED_ACTIVITY_ID = "home_toolbar_clouddrive_handled_activity_id";

    private static final CloudDriveActivityManager INSTANCE = new CloudDriveActivityManager();

    private CloudDriveActivityManager() {
    }

    public static CloudDriveActivityManager getInstance() {
        return INSTANCE;
    }

    /** Called off the UI thread after the activity's tip was clicked. */
    public void handleActivity(HomeCloudDriveToolBarCmsData cmsData) {
        if (cmsData == null || TextUtils.isEmpty(cmsData.getActivityId())) {
            return;
        }
        KeyValueStore.putString(KEY_HANDLED_ACTIVITY_ID, cmsData.getActivityId());
    }

}
