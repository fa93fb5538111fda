/*
 * Coordinates the readiness of the library bundle, the model for the current group id, and the
 * composer node resources. startLoad first calls isReady, which checks all three locally. If they
 * are not all ready, it builds a chain: ModelLoadEmitter settles the bundle and model,
 * ResultMapper passes the resulting pair to loadObservable, and loadModels fetches any missing
 * node resources. The chain runs on a ThreadManager executor and delivers on the main thread.
 * failedCount is static state shared by every call.
 */
package app.volcano;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.volcano.bundle.BundleCallbacks;
import com.alrivik.feature.study.main.certificate.volcano.bundle.VolcanoBundle;
import com.alrivik.feature.study.main.certificate.volcano.model.VolcanoComposerNode;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.certificate.cache.ComposerNodeCache;
import ar.CertTaskCallback;
import reactive.Single;
import functional.Consumer2;
import io.reactivex.schedulers.Schedulers;
import volcanomodel.PathResolver;
import volcanoutil.LogUtil;
import volcanoutil.VolcanoSupport;
import rennovo.RennoVoManager;

public class VolcanoLoader {
    /**
     * Because this is static, one count is shared by all loads; startLoad sets it to zero on each
     * success.
     */
    private static int failedCount;

    /**
     * Casts pair.first to Boolean and pair.second to List without checks. Because Single.create
     * wraps loadModels, the emitted value is the boolean, not the pair.
     */
    public static io.reactivex.Observable loadObservable(Pair pair) {
        final boolean result = (Boolean) pair.first;
        final List nodes = (List) pair.second;
        return Single.create(emitter -> VolcanoLoader.loadModels(nodes, result, emitter));
    }

    /**
     * Collects the resource of each node that is not ready and asks the resolver to load that
     * list. For example, nodes A (ready) and B (not ready) give paths [B.resource]. A null or
     * empty list still passes an empty paths list to loadResources.
     */
    public static void loadModels(final List nodes, final boolean result, reactive.Emitter2 observer) {
        PathResolver.Resolver resolver = PathResolver.resolver;
        List<String> paths = new ArrayList<>();
        if (nodes != null && !nodes.isEmpty()) {
            for (VolcanoComposerNode composerNode : (List<VolcanoComposerNode>) nodes) {
                if (!PathResolver.resolver.isResourceReady(composerNode.resource)) {
                    paths.add(composerNode.resource);
                }
            }
        }
        resolver.loadResources(true, paths, new BooleanResultNotifier(observer, result), new NodeListErrorCallback(observer, nodes, result));
    }

    public static int getFailedCount() {
        return failedCount;
    }

    /**
     * Returns at once unless Volcano is both supported and enabled. If the bundle is already
     * loaded, it releases it and reports onFinish(false, 0, ""); otherwise it loads the bundle and
     * releases it on success.
     */
    public static void preloadBundle(CertTaskCallback callback) {
        if (!VolcanoSupport.isSupported()) {
            return;
        }
        if (VolcanoSupport.isEnabled()) {
            try {
                if (CmsFeatureSwitch.isCertificateTraceEnabled() && callback != null) {
                    callback.onStart();
                }
                VolcanoBundle.BundleManager bundleManager = VolcanoBundle.manager;
                if (bundleManager.isLoaded()) {
                    bundleManager.release();
                    if (CmsFeatureSwitch.isCertificateTraceEnabled() && callback != null) {
                        callback.onFinish(false, 0, "");
                    }
                    return;
                }
                bundleManager.load(new BundleCallbacks.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        VolcanoBundle.manager.release();
                        if (CmsFeatureSwitch.isCertificateTraceEnabled() && callback != null) {
                            callback.onFinish(true, 0, "");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        LogUtil.error("loadLibWithPriority error, errorCode: " + errorCode + ", errMsg:" + errMsg);
                        if (CmsFeatureSwitch.isCertificateTraceEnabled() && callback != null) {
                            callback.onFinish(true, 0, "code: " + errorCode + ", msg: " + errMsg);
                        }
                    }
                }, false);
            } catch (Throwable e) {
                // Any Throwable is caught here and reported with code -100 and its message instead
                // of propagating.
                if (CmsFeatureSwitch.isCertificateTraceEnabled() && callback != null) {
                    callback.onFinish(true, -100, e.getMessage());
                }
            }
        }
    }

    /**
     * Returns true only when the bundle is loaded, a local model exists for a non-empty group id,
     * and every non-null cached node resource is ready. As a side effect, it sets the model path
     * whenever that model is local. For example, an empty group id leaves modelReady false.
     */
    public static boolean isReady() {
        boolean libIsLoaded = VolcanoBundle.manager.isLoaded();
        boolean modelReady = false;
        String groupId = FaceBeautyGroup.FaceBeautyGroupFactory.getGroupId();
        if (!TextUtils.isEmpty(groupId)) {
            modelReady = PathResolver.resolver.hasLocalModel(groupId);
            if (modelReady) {
                RennoVoManager.setModelPath(PathResolver.resolver.getModelPath(groupId));
            }
        }
        List<VolcanoComposerNode> nodes = ComposerNodeCache.getInstance().getNodes();
        boolean nodeReady = true;
        if (nodes != null && !nodes.isEmpty()) {
            // Stops at the first node that is not ready; null entries are skipped and leave
            // nodeReady unchanged.
            for (VolcanoComposerNode composerNode : nodes) {
                if (composerNode != null) {
                    nodeReady = PathResolver.resolver.isResourceReady(composerNode.resource);
                    if (!nodeReady) {
                        break;
                    }
                }
            }
        } else {
            nodeReady = true;
        }
        return libIsLoaded && modelReady && nodeReady;
    }

    public static void setFailedCount(int count) {
        failedCount = count;
    }

    /**
     * Returns null when it finishes synchronously; otherwise it returns the Disposable of the load
     * chain.
     */
    public static Disposable startLoad(final CertificateHolder holder, String fromSource, final ResultCallback callback) {
        LogUtil.info("start load volcano process fromSource: " + fromSource);
        // Stats are recorded only when the trace switch is on, the holder has a volcano object,
        // and fromSource is one of four values.
        final boolean enableStats = CmsFeatureSwitch.isCertificateTraceEnabled() && holder.getVolcano() != null && (TextUtils.equals(fromSource, "from_start_processed") || TextUtils.equals(fromSource, "from_start_preview_updated") || TextUtils.equals(fromSource, "from_start_fast_reedited") || TextUtils.equals(fromSource, "from_effect_clicked"));
        if (enableStats) {
            holder.getVolcano().prepare();
        }
        // Refills the node cache from the holder before isReady and the load chain read it.
        ComposerNodeCache.getInstance().loadFromParams(holder);
        List<VolcanoComposerNode> nodes = ComposerNodeCache.getInstance().getNodes();
        String nodesJson = !(nodes != null && !nodes.isEmpty()) ? "" : JSON.toJSONString(nodes);
        String groupId = FaceBeautyGroup.FaceBeautyGroupFactory.getGroupId();
        // Fast path: everything is local, so paths are resolved and the callback receives true
        // synchronously on the calling thread.
        if (VolcanoLoader.isReady()) {
            ComposerNodeCache.getInstance().resolvePaths(holder);
            failedCount = 0;
            LogUtil.info("start load volcano process isReady, return");
            if (callback != null) {
                callback.onResult(true);
            }
            if (enableStats) {
                holder.getVolcano().notifyResult(true, groupId, nodesJson, 0, "");
            }
            return null;
        }
        // Except for effect clicks and window creation, an empty node list reports true without
        // loading the bundle or the model.
        if (!TextUtils.equals(fromSource, "from_effect_clicked") && !TextUtils.equals(fromSource, "from_window_created")) {
            if (nodes.isEmpty()) {
                LogUtil.info("start load volcano process no need load, return");
                if (callback != null) {
                    callback.onResult(true);
                }
                if (enableStats) {
                    holder.getVolcano().notifyResult(true, groupId, nodesJson, 0, "");
                }
                return null;
            }
        }
        return Single.create(new ModelLoadEmitter(groupId, nodes))
                .flatMap(new ResultMapper())
                .subscribeOn(Schedulers.from(ThreadManager.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer2<Boolean>) isReady -> {
                    ComposerNodeCache.getInstance().resolvePaths(holder);
                    failedCount = 0;
                    if (callback != null) {
                        callback.onResult(isReady);
                    }
                    if (enableStats) {
                        holder.getVolcano().notifyResult(true, groupId, nodesJson, 0, "");
                    }
                    LogUtil.info("start load volcano process isReady: " + isReady);
                }, (Consumer2<Throwable>) e -> {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    if (enableStats) {
                        holder.getVolcano().notifyResult(false, groupId, nodesJson, -100, "failedCount: " + failedCount + ", error: " + e.getMessage());
                    }
                    LogUtil.error("start load volcano process failedCount: " + failedCount + ", error: " + e.getMessage());
                });
    }

    /**
     * startLoad calls this at most once per call: on the calling thread for the synchronous
     * returns, and on the main thread otherwise.
     */
    public interface ResultCallback {
        void onResult(boolean isReady);
    }
}
