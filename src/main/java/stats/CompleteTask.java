package stats;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs a task at most once per key, when the given lifecycle is resumed: at once if it already
 * is, else on its next resume (never once it is destroyed). Used for one-time exposure stats.
 */
public final class CompleteTask {

    private final Set<String> doneKeys = new HashSet<>();

    public void runOnce(String key, Lifecycle lifecycle, Runnable task) {
        if (doneKeys.contains(key)) {
            return;
        }
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            doneKeys.add(key);
            task.run();
            return;
        }
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                owner.getLifecycle().removeObserver(this);
                if (doneKeys.add(key)) {
                    task.run();
                }
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                owner.getLifecycle().removeObserver(this);
            }
        });
    }
}
