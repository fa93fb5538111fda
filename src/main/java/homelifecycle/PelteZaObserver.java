package homelifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.uc.sdk.ulog.ULog;

/**
 * Logs every lifecycle event of a home window or page under a tag: which part ("home window")
 * moved to which state by which event.
 */
public class PelteZaObserver implements LifecycleEventObserver {

    private final String tag;
    private final String name;
    private final Lifecycle lifecycle;

    public PelteZaObserver(String tag, String name, Lifecycle lifecycle) {
        this.tag = tag;
        this.name = name;
        this.lifecycle = lifecycle;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        ULog.i(tag, name + " change state to [" + lifecycle.getCurrentState() + "] by event [" + event + "]");
    }
}
