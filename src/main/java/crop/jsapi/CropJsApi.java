/*
 * Entry points that run image pipelines for the camera and the JS bridge. Each builds a new
 * AlgorithmResult2 and DetectRequestBuilder, chains process nodes, wraps the chain in a
 * PaperNodeTask and submits the result object and task together to one task manager. The three
 * crop calls all start from buildCropPipeline, which yields a crop quad and a bitmap from either a
 * cached image or a URL. They then append correction, algorithm and result nodes. Their replies
 * reach JavaScript through a listener on the task, and nodes read the AlgorithmResult2 from the
 * context's global data.
 */
package crop.jsapi;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.CameraShootNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.feature.study.main.resultpage.WebResultJsEventHelper;
import com.alrivik.feature.study.main.tab.CropOverlay;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import app.ocr.process.CropRectApplyNode;
import app.ocr.process.CropRectCache;
import app.ocr.process.OcrRecognizeFilterNode;
import app.ocr.process.UpdateResultNode;
import app.result2.DefaultCorrectNode;
import app.result2.ProcessListener;
import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;
import app.scan.upload.AccountSwitchAction;
import app.scan.upload.AppBarOffsetListener;
import app.cloud.request.ErrorHandlingNode;
import appcontext.AppContextHolder;
import jsapi.JsApiCallback;
import util.StringUtils2;
import algorithm.AlgorithmResult2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CropJsApi {

    /**
     * One helper instance is handed to the task builders and result nodes of every call here, and
     * cropImage sets its result source before each run.
     */
    private final WebResultJsEventHelper resultJsEventHelper = new WebResultJsEventHelper();

    /**
     * All five public entry points submit their result object and task to this one manager.
     */
    private final PaperTaskManager<AlgorithmResult2> taskManager = new PaperTaskManager<>();

    /**
     * Captures a photo from the camera session and hands the one-node chain to
     * BackClickListener.createTask. needCorrect decides whether the shoot node crops, and the
     * preview path comes from the view model or is null when none is given.
     */
    public void shootImage(CameraSession session, @Nullable CameraControlVModel cameraControlVModel, String from,
                           String entryTab, WeakReference<CropOverlay> cropOverlayRef,
                           boolean needCorrect,
                           Map<String, String> extras) {
        // The entry tab is used as the request's output path; from is both its source path and the
        // task tag.
        String pageName = entryTab;
        AlgorithmResult2 task = new AlgorithmResult2();

        DetectRequestBuilder request = new DetectRequestBuilder().setSourcePath(from).setOutputPath(pageName)
                .setExtra("default")
                .setTag("shoot");
        task.setRequestBuilder(request);
        ProcessChain chain = ProcessChain.of(
                new CameraShootNode<>()
                        .setCamera(session, cameraControlVModel)
                        .setViewRef(cropOverlayRef)
                        .setPreviewPath(cameraControlVModel != null ? cameraControlVModel.getCapturePath() : null)
                        .setShouldCrop(needCorrect)
                        .setExtras(extras)
        );
        PaperNodeTask paperTask = BackClickListener.createTask(resultJsEventHelper, chain, request, from, task, true);

        taskManager.submit(task, paperTask);
    }

    /**
     * Processes an existing cache entry the same way as shootImage, but the chain comes from
     * BackClickListener.buildInput rather than a camera node, and the request is tagged "photo".
     */
    public void takePhoto(CacheEntry2.CacheEntry entry, String from, String entryTab, @Nullable CAPTURE_MODE captureMode) {
        String pageName = entryTab;
        AlgorithmResult2 task = new AlgorithmResult2();
        DetectRequestBuilder request = new DetectRequestBuilder().setSourcePath(from).setOutputPath(pageName)
                .setExtra("default")
                .setTag("photo");
        task.setCaptureMode(captureMode);
        task.setRequestBuilder(request);
        // A null or empty scene on the entry falls back to "photo", matching the request tag.
        task.setScene(!TextUtils.isEmpty(entry.getScene()) ? entry.getScene() : "photo");
        PaperNodeTask paperTask = BackClickListener.createTask(resultJsEventHelper, BackClickListener.buildInput(entry), request,
                from, task, true);

        taskManager.submit(task, paperTask);
    }

    /**
     * Crops the image for paperId with clipRect, then applies the given correction rects and
     * rotation with correction turned off on that node, runs the algorithm, and records the
     * output's cache id. CropCallback then replies with that id, rotation and rects.
     */
    public void cropWithRotate(String paperId, String clipPath, float[] clipRect, float[] correctRects, String from, int rotate, boolean pendingLoadResult, JsApiCallback respond) {
        AlgorithmResult2 task = new AlgorithmResult2();
        DetectRequestBuilder request = new DetectRequestBuilder().setSourcePath(from).setOutputPath("default")
                .setExtra("default")
                .setTag("edit");
        task.setRequestBuilder(request);
        // The empty save key means the cached image entry, if any, is not copied into the
        // context's cache data.
        ProcessChain<?, Pair<CropQuad, BitmapHolder>, AlgorithmResult2> chain = buildCropPipeline(paperId, clipPath, clipRect, "");

        // pendingLoadResult becomes the keep-original flag here. CacheIdNode must come last
        // because it reads the image cache entry that AlgorithmNode outputs and copies its id onto
        // the task that CropCallback reports.
        chain.then(new AppBarOffsetListener<>()
                .setCropRects(correctRects)
                .setCorrectionEnabled(false)
                .setRotate(rotate)
                .setKeepOriginal(pendingLoadResult)
                .setRequest(request))
                .then(new DefaultCorrectNode<>())
                .then(new AlgorithmNode<>())
                .then(new CacheIdNode("set_cacheid"));

        // The paper id "jsApiCrop" is the same one cropImage uses, while the caller's from string
        // becomes the task tag.
        PaperNodeTask paperTask = new PaperNodeTask(chain).setTag(from).setPaperId("jsApiCrop");
        paperTask.addListener(new CropCallback(this, task, respond));
        taskManager.submit(task, paperTask);
    }

    /**
     * The full crop flow for a web result page. It crops the image, applies the correction quad or
     * the cached one, runs the algorithm and OCR recognition filter, handles errors, and updates
     * the result through the shared helper. Here rotate switches on automatic rotation instead of
     * giving an angle.
     */
    public void cropImage(String paperId, String clipPath, float[] clipRect, float[] correctRects, String from, boolean pendingLoadResult, boolean rotate, String from_biz, JsApiCallback respond) {
        AlgorithmResult2 task = new AlgorithmResult2();
        DetectRequestBuilder request = new DetectRequestBuilder().setSourcePath(from).setOutputPath("default")
                .setExtra("default").setTag("edit");
        task.setRequestBuilder(request);
        task.setBizType(from_biz);
        // The cache is read on every call, even when the caller's quad will be kept.
        float[] cache_crop = CropRectCache.getInstance().getCropRect(paperId);
        // Without a full quad (8 values) the cached rect for this image is used instead.
        if (correctRects == null || correctRects.length != 8) {
            correctRects = cache_crop;
        }
        // Whichever quad was chosen, the caller's eight values or the cached rect, is recorded as
        // the detected rects before the chain runs.
        task.setDetectedRects(correctRects);
        // With the "key_smart_cache" key, an image that came from the cache is saved into the
        // context's cache data under that key; a URL load saves nothing.
        ProcessChain<?, Pair<CropQuad, BitmapHolder>, AlgorithmResult2> chain = buildCropPipeline(paperId, clipPath, clipRect, "key_smart_cache");
        List<AlgorithmResult2> tasks = new ArrayList<>();
        tasks.add(task);
        // The helper's result source is a one-element list holding only this call's task.
        resultJsEventHelper.setResultSource(new TaskListSupplier(this, tasks));

        // The closing BooleanCheckNode named "ProcessRetry" only reports success, so once
        // UpdateResultNode passes control the chain ends successfully.
        chain.then(new AppBarOffsetListener<>().setRequest(request)
                .setCropRects(correctRects)
                .setAutoRotate(rotate))
                .then(new CropRectApplyNode())
                .then(new AlgorithmNode<>("algorithm", false))
                .then(new OcrRecognizeFilterNode().setRecognizeType(from))
                .then(new ErrorHandlingNode<>().setErrorEnable(true))
                .then(new UpdateResultNode(resultJsEventHelper).setPendingLoad(pendingLoadResult))
                .then(new BooleanCheckNode("ProcessRetry"));

        PaperNodeTask paperTask = new PaperNodeTask(chain).setTag(from).setPaperId("jsApiCrop");
        // CropResultCallback is given the same task, request and flags that built the chain.
        paperTask.addListener(new CropResultCallback(this, task, from, request, pendingLoadResult, rotate, respond));
        taskManager.submit(task, paperTask);
    }

    /**
     * Produces a corrected copy of the image and replies with its cache id under "resultCacheID".
     * The reply on success comes from the chain's last node, while failure and cancellation are
     * answered by the listener below.
     */
    public void getCorrectImage(String paperId, String clipPath, float[] clipRect, String from, JsApiCallback respond) {
        ProcessChain<?, Pair<CropQuad, BitmapHolder>, AlgorithmResult2> chain = buildCropPipeline(paperId, clipPath, clipRect, "");

        // Downgrade is turned off on the correction node, and the algorithm node is added through
        // its factory form.
        chain.then(new DefaultCorrectNode<>().setDowngradeFlag(false))
                .then(new AlgorithmNode<>("ui", true).asFactory())
                .then(new IProcessNode("CallBackToJs") {
                    @Override
                    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
                        // This cast sits outside the try block, so an algorithm output that is not
                        // an image cache entry throws here instead of reporting failure.
                        CacheEntry2 input = (CacheEntry2.ImageCacheEntry) data;
                        try {
                            JSONObject jsObject = new JSONObject();
                            jsObject.putOpt("resultCacheID", input.getId());
                            // The reply is sent before the node reports success; if building the
                            // JSON or replying throws, the node reports failure instead.
                            respond.respond(new JSApiResult(JSApiResult.JsResultStatus.OK, jsObject));
                            callback.onResult(true, context, null);
                        } catch (Throwable t) {
                            callback.onResult(false, context, null);
                        }
                    }

                });
        PaperNodeTask paperTask = new PaperNodeTask(chain).setTag(from).setPaperId("getCorrectImage").addListener(new ProcessListener() {
            @Override
            public void onResult(boolean success, @Nullable IProcessNode<?, ?, ?> endNode) {
                // Success needs no reply here because CallBackToJs has already sent it; endNode is
                // read only on failure.
                if (!success) {
                    JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, endNode.getErrorMessage());
                    respond.respond(result);
                }
            }

            @Override
            public void onNodeEnd(IProcessNode node) {

            }

            // Cancellation always produces the fixed "task cancel" error reply.
            @Override
            public void onCancel(@Nullable IProcessNode<?, ?, ?> node) {
                JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "task cancel");
                respond.respond(result);
            }

            @Override
            public void onStart() {

            }
        });

        // This result object gets no request builder or other settings, unlike the tasks of the
        // other entry points.
        AlgorithmResult2 task = new AlgorithmResult2();
        taskManager.submit(task, paperTask);
    }

    /**
     * Builds the first stage of a crop chain, ending in a pair of the crop quad made from clipRect
     * and the bitmap to crop. It handles three cases: no cache entry loads from the URL, a
     * non-image entry gives a chain that fails at once, and an image entry decodes its cached
     * file.
     */
    private ProcessChain<?, Pair<CropQuad, BitmapHolder>, AlgorithmResult2>
    buildCropPipeline(String paperId, String cropUrl, float[] clipRect, String saveCacheKey) {
        // Uses the cached image when one exists for the id, otherwise loads the image from the URL.
        CacheEntry2 entry = CacheManager.getInstance().getStore().get(paperId);
        if (entry == null) {
            // The first node only emits cropUrl, so AccountSwitchAction receives the URL as its
            // String input and the next node expects a bitmap holder from it.
            return ProcessChain.of(new IProcessNode("JsSetUrl") {
                @Override
                protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
                    callback.onResult(true, context, cropUrl);

                }
            }).then(new AccountSwitchAction<String>().withContext(AppContextHolder.getContext()))
                    .then(new IProcessNode("JsSetCropRects") {
                        @Override
                        protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
                            BitmapHolder input = (BitmapHolder) data;
                            AlgorithmResult2 task = (AlgorithmResult2) context.globalData;
                            // Only this URL branch writes clipRect and cropUrl onto the task from
                            // global data; the cached branch leaves those task fields unchanged.
                            task.setCropRects(clipRect);
                            task.setOutputPath(cropUrl);
                            callback.onResult(true, context, new Pair<>(new CropQuad(clipRect), input));

                        }
                    });
        } else {
            // Any other entry type gives a one-node chain that reports failure with no output.
            if (!(entry instanceof CacheEntry2.ImageCacheEntry)) {
                return ProcessChain.of(new IProcessNode("ConvertJsCropInfo") {
                    @Override
                    protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
                        callback.onResult(false, context, null);
                    }
                });
            }
            return ProcessChain.of(new IProcessNode("ConvertJsCropInfo") {
                @Override
                protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
                    CacheEntry2.ImageCacheEntry cropEntry = (CacheEntry2.ImageCacheEntry) entry;
                    // The entry is saved only for a non-empty key, which among these callers means
                    // cropImage.
                    if (!StringUtils2.isEmpty(saveCacheKey))
                        context.cacheData.put(saveCacheKey, cropEntry);
                    // The bitmap is decoded from the entry's file path when the node runs, not
                    // when the chain is built.
                    BitmapHolder input = new BitmapHolder(BitmapFactoryUtils.loadBitmap(cropEntry.getPath(), -1));
                    CropQuad cropQuad = new CropQuad(clipRect);
                    callback.onResult(true, context, new Pair<>(cropQuad, input));
                }
            });
        }
    }
}
