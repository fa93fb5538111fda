/*
 * Hosts the app and hands almost every activity callback to the MainController made in onCreate,
 * so those callbacks rely on onCreate having run first. The controller hears of start and resume
 * after super, but of pause, stop and destroy before super, so its work runs while the activity is
 * still in its earlier state. Keys go to the controller first and reach the default handling only
 * when it declines them. A per-activity flag records whether the first pre-draw work was done;
 * static accessors read and set it.
 */
package com.alrivik;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.main.MainController;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.startup.from.StartupNotifyHandler;
import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

/**
 * The activity that hosts the app: its {@link MainController} builds the windows and gets every
 * lifecycle event, intent, result and key of the activity. Permission results go to the
 * {@link PermissionRequestManager} that asked for them; a configuration change (the manifest keeps
 * the activity through it) is told to the windows as N_ACTIVITY_CONFIGURATION_CHANGE.
 */
public class BrowserActivity extends AppCompatActivity {

    private MainController controller;
    private boolean firstPreDrawHandled;

    /**
     * The flag lives on each activity, so a newly created activity starts again with false.
     */
    public static boolean isFirstPreDrawHandled(BrowserActivity activity) {
        return activity.firstPreDrawHandled;
    }

    public static void setFirstPreDrawHandled(BrowserActivity activity, boolean handled) {
        activity.firstPreDrawHandled = handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's creation is recorded before any window is built by the controller.
        StartUpBenchmark.onActivityCreate();
        // A second creation in the same process makes this a warm start.
        RuntimeSettings.incActivityCreateCount();
        // The startup context is read from the launch intent before the controller exists.
        StartupNotifyHandler.resolveStartupContext(this, getIntent());
        controller = new MainController(this);
        controller.onCreate();
        View decor = getWindow().getDecorView();
        // Hooks the decor view's pre-draw pass, which comes before the first frame is drawn; the
        // listener is given this activity and the view.
        decor.getViewTreeObserver().addOnPreDrawListener(new ActivityPreDrawListener(this, decor));
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        // Before super, the reverse of onStart and onResume, so the controller's teardown mirrors
        // its setup.
        controller.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        controller.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one, and
        // it is set before the controller handles it.
        setIntent(intent);
        controller.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to the manager singleton, which matches it by request code.
        PermissionRequestManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The windows listen once MainController has set the notification center up.
        NotificationCenter center = NotificationCenter.getInstance();
        // A change that comes before the center exists is not told to anyone.
        if (center != null) {
            center.broadcast(NotificationDef.N_ACTIVITY_CONFIGURATION_CHANGE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.onAttachToWindow();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        controller.onTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        controller.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the controller returns true the key is used up and never reaches the activity's
        // default key handling.
        return controller.dispatchKey(event) || super.dispatchKeyEvent(event);
    }
}
