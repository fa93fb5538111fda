package asyncchain;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

/**
 * A chain of steps run one after the other on a scheduler, each turning the previous result into
 * the next, with the last result handed to an observer. Built on RxJava.
 */
public final class AsyncChain<T> {

    private final Observable<T> source;

    private AsyncChain(Observable<T> source) {
        this.source = source;
    }

    /** A chain that starts with the value. */
    public static <T> AsyncChain<T> just(T value) {
        return new AsyncChain<>(Observable.just(value));
    }

    /** Runs the steps on the scheduler. */
    public AsyncChain<T> subscribeOn(Scheduler scheduler) {
        return new AsyncChain<>(source.subscribeOn(scheduler));
    }

    /** Adds a step that turns the current result into the next one; a thrown error ends the chain. */
    public <R> AsyncChain<R> then(Function<? super T, ? extends R> step) {
        return new AsyncChain<R>(source.map(step));
    }

    /** Starts the chain; the observer gets the last result or the error. */
    public void subscribe(Observer<? super T> observer) {
        source.subscribe(observer);
    }
}
