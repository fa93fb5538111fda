/*
 * Model-load success callback used after the bundle finishes loading. It ignores both string
 * arguments, emits a pair of Boolean.TRUE and the node list, and completes, unless the emitter is
 * null or disposed.
 */
package app.volcano;

import android.util.Pair;

import java.util.List;

import app.function.Function2;

public final class TrueResultCallback implements Function2 {
    public final reactive.Emitter2 observer;
    public final List nodes;

    public TrueResultCallback(reactive.Emitter2 observer, List nodes) {
        this.observer = observer;
        this.nodes = nodes;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        String s = (String) o;
        String s1 = (String) o1;
        reactive.Emitter2 observer = this.observer;
        if (observer != null && !observer.isDisposed()) {
            observer.onNext(new Pair<>(Boolean.TRUE, nodes));
            observer.onComplete();
        }
        return null;
    }
}
