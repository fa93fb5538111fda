/*
 * Completion callback that, when invoked, delivers the stored boolean to the emitter and then
 * completes it. It does nothing if the emitter is null or already disposed, and it always returns
 * null.
 */
package app.volcano;

import kotlin.jvm.functions.Function0;

public final class BooleanResultNotifier implements Function0 {
    public final reactive.Emitter2 observer;
    public final boolean result;

    public BooleanResultNotifier(reactive.Emitter2 observer, boolean result) {
        this.observer = observer;
        this.result = result;
    }

    @Override
    public final Object invoke() {
        reactive.Emitter2 observer = this.observer;
        if (observer != null && !observer.isDisposed()) {
            observer.onNext(result);
            observer.onComplete();
        }
        return null;
    }
}
