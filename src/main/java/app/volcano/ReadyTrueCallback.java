/*
 * Model-load success callback used when the bundle is already loaded. It logs that the model is
 * ready, then emits a pair of Boolean.TRUE and the node list and completes, unless the emitter is
 * null or disposed.
 */
package app.volcano;

import android.util.Pair;

import java.util.List;

import volcanoutil.LogUtil;

import app.function.Function2;

public final class ReadyTrueCallback implements Function2 {
    public final reactive.Emitter2 observer;
    public final List nodes;

    public ReadyTrueCallback(reactive.Emitter2 observer, List nodes) {
        this.observer = observer;
        this.nodes = nodes;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        String s = (String) o;
        String s1 = (String) o1;
        LogUtil.info("Volcano model is Ready: true");
        reactive.Emitter2 observer = this.observer;
        if (observer != null && !observer.isDisposed()) {
            observer.onNext(new Pair<>(Boolean.TRUE, nodes));
            observer.onComplete();
        }
        return null;
    }
}
