/*
 * Checks whether the library bundle is loaded and whether the model for modelKey exists locally.
 * It then finishes the emitter with one pair of readiness flag and node list, either at once or
 * through a callback. The nodes pass through unchanged for the next stage to load.
 */
package app.volcano;

import android.util.Pair;

import java.util.List;

import volcanoutil.LogUtil;

import volcanomodel.PathResolver;

import rennovo.RennoVoManager;

import com.alrivik.feature.study.main.certificate.volcano.bundle.VolcanoBundle;

/**
 * Emits a pair of the model readiness and the composer nodes that still have to be loaded.
 */
public final class ModelLoadEmitter implements rxcore.ObservableOnSubscribe {
    public final String modelKey;
    public final List nodes;

    public ModelLoadEmitter(String key, List nodes) {
        modelKey = key;
        this.nodes = nodes;
    }

    @Override
    public final void subscribe(reactive.Emitter2 emitter) {
        VolcanoBundle.BundleManager bundleManager = VolcanoBundle.manager;
        boolean loaded = bundleManager.isLoaded();
        PathResolver.Resolver resolver = PathResolver.resolver;
        String key = modelKey;
        boolean hasLocal = resolver.hasLocalModel(key);
        List resourceNodes = this.nodes;
        // Both are ready, so the model path is set and true is emitted synchronously inside
        // subscribe.
        if (loaded && hasLocal) {
            RennoVoManager.setModelPath(resolver.getModelPath(key));
            LogUtil.info("isPreload false, ModelRes has local and setModelResourcePath");
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onNext(new Pair<>(Boolean.TRUE, resourceNodes));
                emitter.onComplete();
            }
        } else if (!loaded) {
            // The bundle is not loaded, so it is loaded first; the callback then acts on the
            // local-model result recorded here.
            bundleManager.load(new ModelBundleCallback(hasLocal, key, emitter, resourceNodes), false);
        } else {
            // The bundle is loaded but there is no local model, so the model is fetched and the
            // callbacks log and emit the outcome.
            resolver.loadModel(false, key, new ReadyTrueCallback(emitter, resourceNodes), new ReadyFalseCallback(emitter, resourceNodes));
        }
    }
}
