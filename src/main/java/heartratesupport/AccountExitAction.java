package heartratesupport;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.heartrate.view.HeartRatePreviewView;

import java.util.ArrayList;
import java.util.List;

import app.study.camera2.StudyCameraLifecycleListener;

/**
 * The camera of a heart-rate measurement window: its preview goes into the window's preview
 * container, and its torch lights the finger while a measurement runs. This build drives no camera
 * device; the controller keeps the state the measurement asks about (active while the window is
 * in front, ready once it has a preview container) and runs the waiting preparations then.
 */
public final class AccountExitAction implements StudyCameraLifecycleListener {

    @NonNull
    private final Context context;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    private final List<Runnable> pendingPrepare = new ArrayList<>();
    @Nullable
    private HeartRatePreviewView previewView;
    /** The entry the window goes back to on exit. */
    private int exitTarget;
    private boolean active;
    /** Whether the torch is asked to be on (a finger is being measured). */
    private boolean detecting;

    public AccountExitAction(@NonNull Context context, @NonNull LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setExitTarget(int exitTarget) {
        this.exitTarget = exitTarget;
    }

    /** The container of the preview; preparations waiting for it run now. */
    public void setPreviewView(@Nullable HeartRatePreviewView previewView) {
        this.previewView = previewView;
        if (previewView != null) {
            List<Runnable> pending = new ArrayList<>(pendingPrepare);
            pendingPrepare.clear();
            for (Runnable runnable : pending) {
                runnable.run();
            }
        }
    }

    public boolean isReady() {
        return previewView != null;
    }

    /** Runs callback once the camera is prepared: at once when it already is. */
    public void requestPrepare(@NonNull Runnable callback) {
        if (isReady()) {
            callback.run();
        } else {
            pendingPrepare.add(callback);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setDetecting(boolean detecting) {
        this.detecting = detecting;
    }

    @Override
    public void onCreate2() {
    }

    @Override
    public void onResume3() {
        active = true;
    }

    @Override
    public void onPause() {
        active = false;
    }

    @Override
    public void onStop4() {
        active = false;
        detecting = false;
        pendingPrepare.clear();
    }
}
