/*
 * Function0 that calls SubtitleService.provide() anew each time it is invoked.
 */
package subtitle2;

import kotlin.jvm.functions.Function0;

public final class SubtitleCacheGetter implements Function0 {
    @Override
    public final Object invoke() {
        return SubtitleService.provide();
    }
}
