package reactive;

/**
 * The emitter a task's subscribe(listener) is handed (ShareTokenRequest, AssetFidSubscriber ...):
 * it pushes the task's result, then completes, or fails with the error; see {@link Emitter2}.
 *
 * @param <T> the type of the items
 */
public interface Listener<T> extends Emitter2<T> {
}
