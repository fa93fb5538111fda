/*
 * Hosts a Flutter page in an activity. At creation it reads the theme, the background mode and the
 * page URL, builds a NewFlutterViewWrapper through FlutterViewManager, and then forwards each
 * lifecycle, back and result event to that wrapper. WindowStateHelper is told when the window
 * enters and leaves, and finish and startActivityForResult are routed through it. A value taken
 * from the view on resume waits in nativeCallbackHandle until releaseNativeCall hands it back
 * once. FlutterStartupManager is attached on create and resume and detached on stop and destroy.
 */
package com.alrivik.feature.flutter.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatContext;
import com.alrivik.feature.flutter.FlutterStartupManager;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.main.ScreenOrientationHelper;
import com.alrivik.ui.base.environment.windowmanager.WindowStateHelper;

import statusbar.ActivityStatusBarStyle;

public class FlutterAppActivity extends AppCompatActivity {
    /**
     * Holds the name of BackgroundMode.opaque, set in the static block. FlutterAppIntentBuilder
     * starts from this value.
     */
    protected static final String defaultBackgroundMode;
    private boolean firstResume;
    private NewFlutterViewWrapper flutterView;
    /**
     * Zero means nothing is pending. onResume may set a non-zero value, and releaseNativeCall
     * clears it after passing it on.
     */
    private long nativeCallbackHandle;
    private final WindowStateHelper windowStateHelper;

    static {
        BackgroundMode opaqueMode = BackgroundMode.opaque;
        defaultBackgroundMode = opaqueMode.name();
    }

    public enum BackgroundMode {
        opaque,
        transparent
    }

    public FlutterAppActivity() {
        this.firstResume = true;
        this.windowStateHelper = new WindowStateHelper();
    }

    /**
     * The zero check and the reset make sure each value reaches flutterView.setFrameTime only
     * once. Whichever of onEnterAnimationComplete, onPause or onDestroy runs first passes it on,
     * and the others do nothing until the next resume sets a new value.
     */
    private void releaseNativeCall() {
        if (this.nativeCallbackHandle == 0) {
            return;
        }
        this.flutterView.setFrameTime(this.nativeCallbackHandle);
        this.nativeCallbackHandle = 0L;
    }

    @Override
    public void finish() {
        // The real finish goes to windowStateHelper.runAfterTransition instead of running at once.
        // FlutterResultCallback's finish call also takes this path.
        this.windowStateHelper.runAfterTransition(() -> super.finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.flutterView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so pressing back does not close the activity by itself; the Flutter
        // view decides what happens.
        this.flutterView.handleBackKey();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        FlutterStartupManager.getInstance().scheduleLargeScreenUpdate(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        this.windowStateHelper.markEntering();
        try {
            // When the NormalTheme meta-data is present and not -1, it replaces the launch theme.
            // This runs before super.onCreate, so the windows and views created afterwards use
            // that theme.
            Bundle metaData = getPackageManager().getActivityInfo(getComponentName(), 128).metaData;
            if (metaData != null) {
                int themeId = metaData.getInt("io.flutter.embedding.android.NormalTheme", -1);
                if (themeId != -1) {
                    setTheme(themeId);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("FlutterAppActivity", "Could not read meta-data for FlutterActivity. Using the launch theme as normal theme.");
        }
        super.onCreate(bundle);
        FlutterStartupManager.getInstance().onActivityAttached(this);
        // valueOf needs the exact constant name, so the extra must be "opaque" or "transparent",
        // as FlutterAppIntentBuilder writes it. Any other string makes it throw. A missing extra
        // gives opaque.
        BackgroundMode backgroundMode = getIntent().hasExtra("background_mode") ? BackgroundMode.valueOf(getIntent().getStringExtra("background_mode")) : BackgroundMode.opaque;
        if (backgroundMode == BackgroundMode.transparent) {
            // The flag is passed as both flag and mask so no other flags change.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // A missing url extra becomes an empty string. The result callback lets the Flutter page
        // set the activity's result and close it.
        this.flutterView = FlutterViewManager.getInstance().createWrapper(this, getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : "", new FlutterResultCallback(this), true);
        this.flutterView.onCreate();
        setContentView(this.flutterView);
        StatusBarManager.getInstance().getStyleManager().apply(new ActivityStatusBarStyle(this));
    }

    @Override
    protected void onDestroy() {
        this.windowStateHelper.markLeaving();
        // The try/finally releases the pending value and marks the window as left, even if
        // super.onDestroy or the view's onDestroy throws.
        try {
            super.onDestroy();
            FlutterStartupManager.getInstance().detachActivity(this);
            this.flutterView.onDestroy();
        } finally {
            releaseNativeCall();
            this.windowStateHelper.markLeft();
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        releaseNativeCall();
        this.windowStateHelper.markEnterAnimationDone();
    }

    @Override
    protected void onPause() {
        this.windowStateHelper.markLeaving();
        try {
            super.onPause();
            releaseNativeCall();
            this.flutterView.onPause();
        } finally {
            this.windowStateHelper.markLeft();
        }
    }

    @Override
    protected void onResume() {
        this.windowStateHelper.markEntering();
        super.onResume();
        FlutterStartupManager.getInstance().onActivityAttached(this);
        // The first resume takes the view's first-frame value, and only when the view reports that
        // native direct calls are available.
        if (this.firstResume && this.flutterView.isNativeDirectCallAvailable()) {
            this.nativeCallbackHandle = this.flutterView.getFirstFrameTime();
        }
        // Later resumes take the engine start value only while windowStateHelper reports a
        // re-entry. Otherwise nativeCallbackHandle keeps whatever it held.
        if (!this.firstResume && this.windowStateHelper.isReentering() && this.flutterView.isNativeDirectCallAvailable()) {
            this.nativeCallbackHandle = this.flutterView.getEngineStartTime();
        }
        this.firstResume = false;
        this.flutterView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.flutterView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlutterStartupManager.getInstance().detachActivity(this);
        this.flutterView.onStop();
        if (StatContext.getCurrentPage() != null) {
            StatAgent.leavePage(StatContext.getCurrentPage());
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        int orientation = ScreenOrientationHelper.sanitizeOrientation(this, requestedOrientation);
        // The requested orientation is first sanitised. Super is called only when the result
        // differs from the current request, so asking again for the same value does nothing.
        if (getRequestedOrientation() != orientation) {
            super.setRequestedOrientation(orientation);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle) {
        // Like finish, starting another activity waits on runAfterTransition.
        this.windowStateHelper.runAfterTransition(() -> super.startActivityForResult(intent, requestCode, bundle));
    }
}
