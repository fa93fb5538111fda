/*
 * Turns raw device orientation degrees from Android's OrientationEventListener into one of four
 * rotations and pushes each change to weakly held RotationListener objects. start turns the
 * underlying sensor listener on, and stop or pause turn it off, while setEnabled only gates
 * dispatch and tells listeners the effective rotation. Each method except the constructor first
 * asks the instrumentation hook whether it handles that method's key; if so, the call is forwarded
 * and the local body is skipped. List changes and dispatch loops synchronize on the watcher
 * instance, so an addition or removal never overlaps a notification pass.
 */
package app.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 设备方向的监听
 */
public class OrientationWatcher extends OrientationEventListener {
    /**
     * Read at the start of each method; when InstrumentAPI.support accepts the method's key, the
     * work goes to this hook instead of the code below.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Held weakly, so a listener with no other strong reference can be collected; its cleared
     * entry is then skipped during dispatch and pruned by removeListener.
     */
    private final List<WeakReference<RotationListener>> listeners = new java.util.ArrayList<>();

    /**
     * The same instance is handed to every listener, so a listener that keeps it sees later
     * rotation updates.
     */
    private final AtomicInteger currentRotation = new AtomicInteger();

    /**
     * 是否分发方向变化
     */
    private boolean enabled = true;

    @Override
    public void onOrientationChanged(int orientation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, orientation});
            return;
        }
        // Read without the lock; setEnabled writes it only after it has notified listeners.
        if (!enabled) {
            return;
        }
        // No rotation can be derived from an unknown reading, so the last known rotation stays in
        // place.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // Rounds to the nearest multiple of 90 and wraps 360 to 0. For example, 350 gives
        // 395/90*90 = 360 and then 0, while 100 gives 145/90*90 = 90, which the switch turns into
        // 270.
        int orientationSimple = ((orientation + 45) / 90 * 90) % 360;
        switch (orientationSimple) {
            case 90:
                orientationSimple = 270;
                break;
            case 270:
                orientationSimple = 90;
                break;
        }
        // Listeners fire only when the rounded value changes, so small movements inside one
        // quadrant cause no calls.
        if (orientationSimple != currentRotation.get()) {
            currentRotation.set(orientationSimple);

            synchronized (OrientationWatcher.this) {
                if (listeners != null) {
                    for (WeakReference<RotationListener> action : listeners) {
                        RotationListener value = action.get();
                        if (value != null) {
                            value.onRotationChanged(currentRotation);
                        }
                    }
                }
            }
        }
    }

    public OrientationWatcher(Context context, String threadName) {
        super(context);
        new AtomicInteger();
    }

    public synchronized void addListener(RotationListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, listener});
            return;
        }
        // There is no duplicate check, so adding the same listener twice makes it fire twice per
        // change.
        this.listeners.add(new WeakReference<>(listener));
    }

    public synchronized void clearListeners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        this.listeners.clear();
    }

    public void pause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        this.disable();
    }

    /**
     * Returns the live counter, not a snapshot.
     */
    public AtomicInteger getCurrentRotation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (AtomicInteger) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return currentRotation;
    }

    public synchronized void removeListener(RotationListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, listener});
            return;
        }
        Iterator<WeakReference<RotationListener>> iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            // Entries are compared to the listener by identity, and entries whose listener has
            // been collected are dropped during the same pass.
            RotationListener actionFlipListener = iterator.next().get();
            if (actionFlipListener == null) {
                iterator.remove();
            } else if (actionFlipListener == listener) {
                iterator.remove();
            }
        }
    }

    public void setEnabled(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, enabled});
            return;
        }
        // When dispatch is turned on, listeners receive the live rotation; when it is turned off,
        // they receive a fresh 0. The flag is changed only after they have been notified.
        if (this.enabled != enabled) {
            synchronized (OrientationWatcher.this) {
                if (listeners != null) {
                    for (WeakReference<RotationListener> value : listeners) {
                        RotationListener action = value.get();
                        if (action != null) {
                            action.onRotationChanged(enabled ? currentRotation : new AtomicInteger(0));
                        }
                    }
                }
            }
            this.enabled = enabled;
        }
    }

    public void start() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        // On a device that cannot detect orientation, start does nothing.
        if (this.canDetectOrientation()) {
            this.enable();
        }
    }

    public void stop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        this.disable();
    }
}
