/*
 * Online variant of the certificate task. Models are preloaded in the background, and matting goes
 * either through a local face check or straight to the remote service. Cloth enhancement is built
 * as process chains run by a PaperTaskManager. runMatting stores the image path that the later
 * enhancement chains send with their requests, so it must run before runAlgorithm or
 * buildEnhanceRequestTask. The model latch and the modelRestarted flag, both set by the preload
 * callback, decide whether local face detection is used.
 */
package certificate.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.ulog.ULog;
import app.cloud.request.ErrorHandlingNode;
import app.scan.model.CropResult;
import certificate.stats.CertificateStats;
import com.alrivik.feature.bookmarkhis.history.view.NoOpBooleanConsumer;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.FilterInfo;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class OnlineCertificateProcessor extends WalleCertificateTask {

    private CertificateEngine owner;
    private String imagePath;

    /**
     * Only FALSE means no face: the model is then emitted unchanged with "local_check_no_face"
     * flagged and no remote call. TRUE, which also stands for a detection error, leads to remote
     * matting.
     */
    public static io.reactivex.ObservableSource mattingAfterFaceCheck(OnlineCertificateProcessor processor, HashMap map, Bitmap bitmap,
            String imagePath, Boolean hasFace) {
        io.reactivex.Observable result;
        if (hasFace == Boolean.FALSE) {
            map.put("local_check_no_face", "1");
            result = io.reactivex.Observable.just(processor.model);
        } else {
            ULog.i("Certificate-online", "remote matting after detect");
            result = io.reactivex.Observable.create(new MattingOnlineSubscriber(processor, bitmap, imagePath));
        }
        return result;
    }

    /**
     * Picks the matting path. If the local model is not ready, face detection is skipped,
     * "local_check_not_ready" is flagged and remote matting starts at once. If it is ready, local
     * face detection runs first, a detection error becomes TRUE through LocalDetectErrorMapper, and
     * mattingAfterFaceCheck decides. Both steps write into the same stats map.
     */
    public static io.reactivex.ObservableSource mattingAfterReadyCheck(OnlineCertificateProcessor processor, HashMap map, Bitmap bitmap,
            String imagePath, Boolean resReady) {
        ULog.i("Certificate-online", "Local detect: isResReady = " + resReady);
        io.reactivex.Observable result;
        if (!resReady) {
            ULog.i("Certificate-online", "remote matting now");
            map.put("local_check_not_ready", "1");
            result = io.reactivex.Observable.create(new MattingOnlineSubscriber(processor, bitmap, imagePath));
        } else {
            io.reactivex.Observable faceDetect = io.reactivex.Observable.create(new FaceDetectSubscriber(processor, bitmap));
            LocalDetectErrorMapper faceCheckMapper = new LocalDetectErrorMapper(map);
            // onErrorReturn comes before flatMap, so only face detection errors turn into TRUE,
            // while errors from the matting stream still reach the subscriber.
            result = faceDetect.onErrorReturn(faceCheckMapper)
                    .flatMap(hasFace -> mattingAfterFaceCheck(processor, map, bitmap, imagePath, (Boolean) hasFace));
        }
        return result;
    }

    // a "face_result" of 1 means a face was found
    static boolean isFaceDetected(OnlineCertificateProcessor processor, Map map) {
        boolean hasFace = false;
        // A null or empty map, a missing key or a null value all count as no face. Any other
        // Number is compared by its int value, so 1.0 counts and so does 1.5, which truncates to
        // 1.
        if (map != null && !map.isEmpty() && map.containsKey("face_result")) {
            Number faceResult = (Number) map.get("face_result");
            if (faceResult != null) {
                hasFace = faceResult.intValue() == 1;
            }
        }
        return hasFace;
    }

    /**
     * The processor holds the same model reference as its owner, so results written here are
     * visible through the owner.
     */
    public static WalleCertificateTask create(CertificateEngine owner) {
        OnlineCertificateProcessor onlineCertificateProcessor = new OnlineCertificateProcessor();
        onlineCertificateProcessor.owner = owner;
        onlineCertificateProcessor.model = owner.model;
        return onlineCertificateProcessor;
    }

    @Override
    public void prepareEngine() {
        // Preload runs on the shared executor. Emitted values are ignored, errors go to
        // OnlineTaskResetConsumer and completion goes to OnlineReadyAction.
        Disposable disposable = io.reactivex.Observable.create(new OnlinePreloadStarter(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(ThreadManager.getExecutor()))
                .subscribe(new NoOpBooleanConsumer(), new OnlineTaskResetConsumer(this), new OnlineReadyAction(this));
        // The preload subscription is kept in engineDisposables together with this task's other work.
        engineDisposables.add(disposable);
    }

    @Override
    public boolean isReady() {
        // Callers always see ready here; whether the local model is ready is checked at matting
        // time through the latch instead.
        return true;
    }

    @Override
    public int getStatus() {
        return 2;
    }

    @Override
    public io.reactivex.Observable<CertificateModel> detectPhotoModel(Bitmap imageBitmap) {
        // Each flatMap consumes the stream of the step before: first the state mapping, then the
        // finishing step.
        return io.reactivex.Observable.create(new CachedBitmapStarter(this, imageBitmap))
                .flatMap(new CertificateStateMapper(this))
                .flatMap(new CertificateFinishMapper(this));
    }


    @Override
    protected @NonNull ProcessChain buildEnhanceRequestTask(FilterEffect effect, ClothesModel model, String effectBitmapPath, String cacheBaseDir, boolean shouldCache) {
        // The resource path is the model's version tag, the same value hasCachedResource checks.
        String algorithmPath = getResourceCachePath();
        String isHumanCloth = "true";
        // The steps run in order: the enhance request is built from the stored imagePath, then
        // ErrorHandlingNode, then the node below that parses the reply.
        return ProcessChain.of(ProcessNodeFactory.createEnhanceParamNode(effect, algorithmPath, "second_1", isHumanCloth, imagePath, shouldCache))
                .append(new ErrorHandlingNode<>())
                .append(new IProcessNode("enhance_response", true) {

            @Override
            protected void processInner(@NonNull NodeContext nodeContext, Object o, @NonNull ResultCallback callback) {
                CropResult cropResult = (CropResult) o;
                CertificateModel detail = ((CertificateImageInfo) nodeContext.globalData).getDetail();
                String json = cropResult.getResponse().toString();
                FilterInfo filterInfo = JSON.parseObject(json, FilterInfo.class);
                // A failed reply ends the chain with the error code in the message and no output,
                // before the model is touched.
                if (!filterInfo.success) {
                    setErrorMessage("算法处理失败，请求内容异常: " + filterInfo.error_code);
                    callback.onResult(false, nodeContext, null);
                    return;
                }
                // 记录返回的换装参数到模型中
                detail.setFilteredLandmarks(filterInfo.padding_info_correct);
                detail.setFilteredPoints(filterInfo.ret_face_keypoints_norm_correct_string);

                CertificateParams params = detail.getParams();

                params.setPaddingInfoCorrect(filterInfo.padding_info_correct);
                params.setRetFaceKeypointsNormCorrectString(filterInfo.ret_face_keypoints_norm_correct_string);

                FilterInfo output = new FilterInfo();
                output.clothTransMatrix = filterInfo.clothTransMatrix;
                params.setOutputInfo(JSON.toJSONString(output));

                String path = CacheEntry2.getFilePath(cropResult.getImageKey());
                CertificateEngine engine = OnlineCertificateProcessor.this;
                //save portrait cache
                if (shouldCache && !model.isOrigin()) {
                    detail.setExportTag(json);
                    String cacheKey = engine.buildCacheKeyWith(effect.getType(), "base_cloth");
                    engine.model.putModelParam(cacheKey, path, cropResult.getTraceInfo() != null ? cropResult.getTraceInfo().toString() : null);
                }
                // This entry is stored under the clothes key with a null path, so only trace info
                // is recorded for it here.
                String cacheKey = engine.buildCacheKeyWith(effect.getType(), model.getId());
                engine.model.putModelParam(cacheKey, null, cropResult.getTraceInfo() != null ? cropResult.getTraceInfo().toString() : null);
                Bitmap bitmap = BitmapLoader.decodeFile(path, 99999L);
                // customConfig is this node's output: the decoded bitmap wrapped for WamaEngine,
                // the task name, the version tag as resource path, the clothes id and cache
                // directory, and the full reply JSON.
                HashMap<String, Object> customConfig = new HashMap<>();
                customConfig.put("_image", WamaEngine.getInstance().wrapBitmapToMNNCVImage(bitmap));
                customConfig.put("_format", 0);
                customConfig.put("_target_format", 4);
                customConfig.put("_task", "online_beautiful_v2");
                customConfig.put("resource_cache_path", engine.model.getVersionTag());
                customConfig.put("_subcloth_id", model.getId());
                customConfig.put("_subcloth_dir_cache_path", cacheBaseDir);
                customConfig.put("_online_output_info", json);
                ((CertificateImageInfo) nodeContext.globalData).setSta(filterInfo.sta);
                //final result
                callback.onResult(true, nodeContext, customConfig);
            }

        });
    }

    /** The process is over: the cutout and result bitmaps are made from the model's bitmaps. */
    void onProcessFinished() {
        prepareBitmaps();
    }

    /** After the process the task no longer counts as running. */
    void afterProcessFinished() {
        running = false;
    }

    @Override
    public void reset() {
        // ConfigViewAction is only queued, so it may run before or after the model is cleared
        // below.
        ThreadManager.getExecutor().execute(new ConfigViewAction());
        model.reset();
        model.clearModelParams();
    }

    @Override
    public void restartEngine() {
        // The base restart runs first. Queued paper tasks are then cancelled and the owner is
        // restarted as well, skipping whichever of them is null.
        super.restartEngine();
        if (taskManager != null) {
            taskManager.cancelAll();
        }
        if (owner != null) {
            owner.restartEngine();
        }
    }

    @Override
    protected void initEngineStep() {
        // Warmup is handed to the shared executor instead of running on the calling thread.
        ThreadManager.getExecutor().execute(new CacheWarmupRunnable(this));
    }

    /**
     * A non-empty version tag means resources were already fetched, while null and empty both
     * count as not cached.
     */
    @Override
    protected boolean hasCachedResource() {
        //已经拉过资源了
        return !TextUtils.isEmpty(model.getVersionTag());
    }

    @Override
    protected String getResourceCachePath() {
        return model.getVersionTag();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void initAlgorithm(@Nullable Context context) {
        // Nothing happens while a run is in progress or on low-performance devices. Otherwise the
        // stats state becomes "init" and step 1 is marked before preload starts.
        if (running) {
            return;
        }
        if (isLowPerformanceDevice()) {
            return;
        }

        CertificateStats.setState("init");
        CertificateStats.markStepStart(1);
        prepareEngine();
    }


    @Override
    public io.reactivex.Observable<CertificateModel> buildPrepareTask() {
        return io.reactivex.Observable.create(new OnlineCropStarter(this));
    }

    @Override
    public io.reactivex.Observable<CertificateModel> runMatting(Bitmap cropBitmap, String imagePath, HashMap<String, String> statHashMap) {
        // Whichever of runMatting or runAlgorithm runs first creates the task manager, and later
        // calls reuse it.
        if (taskManager == null) {
            taskManager = new PaperTaskManager.PaperTaskBuilder<CertificateImageInfo>().build();
        }
        //已经得到了crop图,尝试裁clothes
        ULog.i("Certificate-online", "createHumanCropTask");
        // The wait cost is read before step 5 is marked, so it measures the time up to this call.
        statHashMap.put("wait_ready_cost", CertificateStats.elapsedSince(6));
        CertificateStats.markStepStart(5);
        // Stored for the enhancement chains, which send this path with their requests.
        this.imagePath = imagePath;
        //仍需要等待一次模型的落实
        CertificateStats.setState("matting");
        // Local detection is used only when the latch has reached zero and preload succeeded.
        // After a timeout, modelRestarted stays false and matting goes remote.
        boolean currentModelReady = modelLatch.getCount() == 0L && modelRestarted;
        return io.reactivex.Observable.just(currentModelReady)
                .flatMap(ready -> mattingAfterReadyCheck(this, statHashMap, cropBitmap, imagePath, (Boolean) ready));
    }


    @Override
    public io.reactivex.Observable<Bitmap> runAlgorithm(FilterEffect effect, ClothesModel model, HashMap<String, String> stateMap) {
        // In fallback, the whole call goes to the base class and the online chain is skipped.
        if (needsFallback()) {
            return super.runAlgorithm(effect,model,stateMap);
        }
        if (taskManager == null) {
            taskManager = new PaperTaskManager.PaperTaskBuilder<CertificateImageInfo>().build();
        }
        OnlineCertificateProcessor processor = this;
        // Nothing is submitted until subscription, and ProcessResultListener drives the emitter
        // once the task ends.
        return io.reactivex.Observable.create(emitter -> {
            String algorithmPath = processor.getResourceCachePath();
            ProcessChain chain = ProcessChain.of(ProcessNodeFactory.createEnhanceParamNode(effect,
                    algorithmPath, "second_1", "true", processor.imagePath, false)).append(new ErrorHandlingNode<>())
                    .append(new ClothResultNode(processor, "enhance_mix", true, effect, model).setEnableCacheOutput(true));
            PaperNodeTask task = new PaperNodeTask(chain).setTag(CameraSubTabID.CERTIFICATE.getUniqueTabId())
                    .setBizId("enhance_online");
            task.addListener(new ProcessResultListener(emitter));
            // A fresh image info wraps the processor's model, so every node reads and writes that
            // model through globalData.
            CertificateImageInfo imageInfo = new CertificateImageInfo();
            imageInfo.setDetail(processor.model);
            processor.taskManager.submit(imageInfo, task);
        });
    }

}
