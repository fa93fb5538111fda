/*
 * Function0 that returns a new SpeedStartTask on every invoke.
 */
package app.download.speed;

import kotlin.jvm.functions.Function0;

public final class StatTaskFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new SpeedStartTask();
    }
}
