/*
 * Failure callback for the resource download. It errors the emitter when the node list is
 * non-empty, which sends the subscriber down its error path. Otherwise it emits the stored boolean
 * and completes.
 */
package app.volcano;

import java.util.List;

import app.function.Function2;

public final class NodeListErrorCallback implements Function2 {
    public final reactive.Emitter2 observer;
    public final List nodes;
    public final boolean result;

    public NodeListErrorCallback(reactive.Emitter2 observer, List list, boolean result) {
        this.observer = observer;
        nodes = list;
        this.result = result;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        String s = (String) o;
        String s1 = (String) o1;
        reactive.Emitter2 observer = this.observer;
        if (observer != null && !observer.isDisposed()) {
            List nodes = this.nodes;
            // A null or empty list means no resources were required, so the failure is not treated
            // as fatal.
            if (nodes != null && !nodes.isEmpty()) {
                observer.onError(new Throwable("mustInitComposeNodeList is download failed"));
            } else {
                observer.onNext(result);
                observer.onComplete();
            }
        }
        return null;
    }
}
