package com.norveza.support.audio.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norveza.support.audio.facade.AudioManager2;

/**
 * Opened by a tap on the playback notification: brings the app to the front, asks the player to
 * open its page, and closes itself without showing anything.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null && isTaskRoot()) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(launch);
        }
        AudioManager2.getInstance().openPlayer();
        finish();
    }
}
