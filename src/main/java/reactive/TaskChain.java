package reactive;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * A chain of steps run one after the other off the main thread: it starts from a value, each
 * then() maps the previous result, and subscribe() starts it and hands the last result to the
 * consumer (on the scheduler given to observeOn, if any).
 */
public final class TaskChain<T> {
    private final Observable<T> source;

    private TaskChain(Observable<T> source) {
        this.source = source;
    }

    public static <T> TaskChain<T> from(T value) {
        return new TaskChain<>(Observable.just(value).subscribeOn(Schedulers.io()));
    }

    public <R> TaskChain<R> then(Function<? super T, ? extends R> step) {
        return new TaskChain<>(source.map(step));
    }

    public TaskChain<T> observeOn(Scheduler scheduler) {
        return new TaskChain<>(source.observeOn(scheduler));
    }

    public Disposable subscribe(Consumer<? super T> consumer) {
        return source.subscribe(consumer, Throwable::printStackTrace);
    }
}
