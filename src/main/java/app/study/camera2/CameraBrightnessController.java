/*
 * Drives screen brightness for the study camera from the front-flash flag and the page lifecycle.
 * The constructor observes the front-flash LiveData, and onResume3 and onPause set or clear the
 * resumed flag before calling updateBrightness. Full brightness and HIGH status are applied only
 * when the feature switch is on, the flag is TRUE and the page is resumed; otherwise -1 and AUTO
 * are applied. Each method first offers its call to $surgeonFlag under its own dispatch id and
 * runs its own body only when that id is not supported.
 */
package app.study.camera2;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraFeatureSwitch;

import appcontext.AppContextHolder;

/**
 * Raises the screen brightness while the page is resumed and the view model flag is on,
 * otherwise restores automatic brightness.
 */
public class CameraBrightnessController implements StudyCameraLifecycleListener {

    private static transient ISurgeon $surgeonFlag;
    private final CameraControlVModel viewModel;
    private final boolean featureEnabled;
    private boolean resumed;

    public CameraBrightnessController(LifecycleOwner owner, CameraControlVModel viewModel) {
        this.viewModel = viewModel;
        // Read once at construction, so later changes to the switch do not affect this instance.
        this.featureEnabled = CameraFeatureSwitch.isScreenBrightenEnabled();
        // The emitted value is ignored; updateBrightness reads the LiveData again.
        viewModel.getFrontFlashOn().observe(owner, visible -> updateBrightness());
    }

    private void updateBrightness() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
        } else if (this.featureEnabled) {
            // A null value, before anything has been set, counts as off.
            if (this.viewModel.getFrontFlashOn().getValue() == Boolean.TRUE && this.resumed) {
                this.viewModel.getScreenBrightenStatus().setValue(CameraControlVModel.ScreenBrightenStatus.HIGH);
                // 1.0f is full window brightness; -1.0f returns control to the system's own
                // brightness setting.
                applyScreenBrightness(AppContextHolder.getTopActivity(), 1.0f);
            } else {
                this.viewModel.getScreenBrightenStatus().setValue(CameraControlVModel.ScreenBrightenStatus.AUTO);
                applyScreenBrightness(AppContextHolder.getTopActivity(), -1.0f);
            }
        }
    }

    private void applyScreenBrightness(Activity activity, float screenBrightness) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, activity, Float.valueOf(screenBrightness)});
        } else if (this.viewModel.getBrightnessAdjustable().getValue() == Boolean.TRUE) {
            Window window = activity.getWindow();
            // The attributes are written back with setAttributes, because changing the returned
            // object alone is not applied to the window.
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = screenBrightness;
            window.setAttributes(params);
        }
    }

    @Override
    public void onPause() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // With the flag cleared, updateBrightness restores automatic brightness when the feature
        // is on.
        this.resumed = false;
        updateBrightness();
    }

    @Override
    public void onStop4() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this});
        } else {
            // Unlike onPause, this only clears the flag and leaves the current brightness as it
            // is.
            this.resumed = false;
        }
    }

    @Override
    public void onResume3() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        this.resumed = true;
        updateBrightness();
    }

    @Override
    public void onCreate2() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            // Only the dispatch path exists here; without support, creation does nothing.
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
    }
}
