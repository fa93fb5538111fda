/*
 * Bundle-load callback used when the library bundle is not yet loaded. After the bundle loads, it
 * either uses a model already on disk or starts a model load. In every branch, including failure,
 * the emitter receives one pair of readiness flag and node list and then completes.
 */
package app.volcano;

import android.util.Pair;

import com.alrivik.feature.study.main.certificate.volcano.bundle.BundleCallbacks;

import java.util.List;

import reactive.Emitter2;
import volcanomodel.PathResolver;
import volcanoutil.LogUtil;
import rennovo.RennoVoManager;

public class ModelBundleCallback implements BundleCallbacks.LoadCallback {

    final Emitter2 observer;
    /**
     * The caller sets this to whether a local model exists for modelKey; it decides which branch
     * onSuccess takes.
     */
    final boolean preloaded;
    final String modelKey;
    final List nodes;

    ModelBundleCallback(boolean preloaded, String modelKey, Emitter2 observer, List nodes) {
        this.preloaded = preloaded;
        this.modelKey = modelKey;
        this.observer = observer;
        this.nodes = nodes;
    }

    @Override
    public void onSuccess() {
        if (preloaded) {
            String modelPath = PathResolver.resolver.getModelPath(modelKey);
            RennoVoManager.setModelPath(modelPath);
            LogUtil.info("isPreload false, ModelRes has local and setModelResourcePath");
            if (observer != null && !observer.isDisposed()) {
                observer.onNext(new Pair<>(Boolean.TRUE, nodes));
                observer.onComplete();
            }
        } else {
            // There is no local model, so it is loaded here, and TrueResultCallback or
            // FalseResultCallback finishes the emitter.
            PathResolver.resolver.loadModel(false, modelKey, new TrueResultCallback(observer, nodes), new FalseResultCallback(observer, nodes));
        }
    }

    @Override
    public void onFail(int errorCode, String errMsg) {
        if (observer != null && !observer.isDisposed()) {
            observer.onNext(new Pair<>(Boolean.FALSE, nodes));
            observer.onComplete();
        }
    }
}
