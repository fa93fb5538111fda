package preload;

import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.callback.WamaInitCallback;

import io.reactivex.Observable;

/**
 * Start-up of the on-device model engine for the tabs that run models (the topic detector): the
 * observable starts the engine and emits once whether it came up, then completes.
 */
public final class AppEnvironment {

    private AppEnvironment() {
    }

    /** With waitForPredict the outcome is the one of the prediction models, not only the engine's. */
    public static Observable<Boolean> preload(boolean waitForPredict) {
        return Observable.create(emitter -> {
            WamaInitCallback callback = new WamaInitCallback() {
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
                    emitter.onNext(Boolean.FALSE);
                    emitter.onComplete();
                }
            };
            WamaEngine engine = WamaEngine.getInstance();
            if (waitForPredict) {
                engine.addPredictCallback(callback);
                engine.init(null);
            } else {
                engine.init(callback);
            }
        });
    }
}
