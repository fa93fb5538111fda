/*
 * A flatMap-style step: apply maps each upstream Boolean to an Observable that calls
 * onPreloadResult only when subscribed, and EmitterBridge relays whatever that call reports to the
 * subscriber.
 */
package heartratesupport;

import com.alrivik.feature.heartrate.HeartRateDetectManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import reactive.Emitter2;

/**
 * Turns the start signal of the module preparation into the download of the heart-rate detection
 * module: the result of HeartRateDetectManager.onPreloadResult, pushed through its emitter, is
 * what the returned source emits.
 */
public final class AiModelConfigManager implements Function<Boolean, ObservableSource<Boolean>> {
    private final HeartRateDetectManager manager;

    public AiModelConfigManager(HeartRateDetectManager manager) {
        this.manager = manager;
    }

    @Override
    public ObservableSource<Boolean> apply(Boolean success) {
        // The create lambda runs once per subscription, so each subscriber triggers its own
        // onPreloadResult call.
        return Observable.create(emitter -> HeartRateDetectManager.onPreloadResult(manager, success, new EmitterBridge(emitter)));
    }

    private static final class EmitterBridge implements Emitter2<Boolean> {
        private final ObservableEmitter<Boolean> emitter;

        EmitterBridge(ObservableEmitter<Boolean> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onNext(Boolean value) {
            // Values reported after the subscriber disposed are dropped instead of emitted.
            if (!emitter.isDisposed()) {
                emitter.onNext(value);
            }
        }

        @Override
        public void onError(Throwable error) {
            // tryOnError drops an error that arrives after disposal or termination instead of
            // sending it to the global RxJava error handler.
            emitter.tryOnError(error);
        }

        @Override
        public void onComplete() {
            emitter.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return emitter.isDisposed();
        }
    }
}
