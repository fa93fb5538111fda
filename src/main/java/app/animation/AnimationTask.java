/*
 * Contract a task must meet to be cached, started and tracked as running.
 */
package app.animation;

import android.animation.AnimatorListenerAdapter;

public interface AnimationTask {
    public boolean isRunning();
    public void start(boolean batchMode);
    public boolean canStart();
    public void addListener(AnimatorListenerAdapter listener);
}
