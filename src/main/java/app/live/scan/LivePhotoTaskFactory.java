/*
 * A Kotlin Function0 that builds a new LivePhotoClearTask on each invoke call.
 */
package app.live.scan;

import kotlin.jvm.functions.Function0;

public final class LivePhotoTaskFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new LivePhotoClearTask();
    }
}
