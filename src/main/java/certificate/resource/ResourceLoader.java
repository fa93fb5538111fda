package certificate.resource;

import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.callback.WamaInitCallback;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Gets the on-device model engine of the certificate camera ready: starts its set-up and emits
 * TRUE once it is usable. A set-up error is passed on as an error; when the engine has not
 * answered within the time limit, FALSE is emitted (the callers turn it into "wama_timeout").
 */
public final class ResourceLoader {

    private ResourceLoader() {
    }

    /** The engine set-up, waiting at most timeoutMs milliseconds. */
    public static Observable<Boolean> load(long timeoutMs) {
        return Observable.<Boolean>create(ResourceLoader::startEngine)
                .timeout(timeoutMs, TimeUnit.MILLISECONDS, Observable.just(Boolean.FALSE));
    }

    private static void startEngine(final ObservableEmitter<Boolean> emitter) {
        WamaEngine.getInstance().init(new WamaInitCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }

            @Override
            public void onError(String message) {
                emitter.tryOnError(new Throwable(message));
            }
        });
    }
}
