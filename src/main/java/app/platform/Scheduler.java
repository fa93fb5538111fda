/*
 * Contract for running an action after a delay, repeating by period, with cancellation.
 */
package app.platform;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

public interface Scheduler {
    void cancel();

    void schedule(long delay, long period, @Nullable Function0<Unit> action);
}
