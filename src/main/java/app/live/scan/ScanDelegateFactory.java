/*
 * A Kotlin Function0 that returns a new ScanDelegate on every invoke call.
 */
package app.live.scan;

import kotlin.jvm.functions.Function0;

public final class ScanDelegateFactory implements Function0 {
    @Override
    public final Object invoke() {
        return new ScanDelegate();
    }
}
