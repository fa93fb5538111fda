/*
 * Serves the image-related JS bridge actions. execute matches the action string and either answers
 * bad input at once through the JsApiCallback or hands the request to a worker, an Rx chain or
 * another component. Edge detection and four-point correction both read images through
 * loadBitmapFromCache, which looks up a cached image by id and decodes it; correction falls back
 * to loading by imageUrl when that misses. The correct-and-upload action runs a ProcessChain whose
 * last nodes write the corrected cache id and url into the submitted PaperImageInfo. Multi-page
 * OCR sends one crop per page through dispatchPageCrop, starting at the current page and wrapping
 * around.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.clouddrive.share.LoadingDialog;
import com.alrivik.feature.filepicker.camera.image.ImagePickerLauncher;
import com.alrivik.feature.filepicker.camera.image.PickerImage;
import com.alrivik.feature.study.edit.EmptyDocOcrCallback;
import com.alrivik.feature.study.edit.crop.CropContext;
import com.alrivik.feature.study.edit.crop.CropContext2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.BubbleShowRunnable;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.SaveCacheNode;
import com.alrivik.feature.study.edit.task.process.UploadNode;
import com.alrivik.feature.study.main.dococr.DocOcrCallback;
import com.alrivik.feature.study.main.dococr.WordOcrTask;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.BitmapCachePaths;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheRequest;
import com.alrivik.brivanix.rxhelper.ModelDownloaderRxHelper;
import com.alrivik.brivanix.utils.URLCacheUtils;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import logging.Logger2;
import appconfig.AppEnvironment;
import app.result2.ProcessListener;
import correct.CorrectNode;
import correct.WalleCorrector;
import crop.jsapi.CropJsApi;
import crop.jsapi.DetectRequestBuilder;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import message.MessageBus;
import algorithm.AlgorithmResult2;
import paperprocess.CacheCropNode;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import util.ScreenUtil;
import switches.FeatureSwitch;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageJsApiHandler implements JsApiHandler {

    /**
     * Returns true for every action, so execute runs on the main thread. Edge detection and image
     * correction therefore move bitmap loading onto ThreadManager's executor themselves.
     */
    @Override
    public boolean shouldInvokeInMainThread(String action) {
        return true;
    }

    /**
     * Authorization is delegated entirely to the shared JsSdkBridge instance, using the action,
     * business name and page url.
     */
    @Override
    public boolean checkAuth(String action, String bizName, String url) {
        return JsSdkBridge.getInstance().checkAuth(action, bizName, url);
    }

    /**
     * Emits the cached bitmap synchronously when loadBitmapFromCache finds and decodes it;
     * otherwise it defers to a CacheCheckSubscribe built from imageUrl. The size limits only take
     * effect above the floors checked in loadBitmapFromCache.
     */
    public static ObservableSource loadCachedBitmap(
            String originalCacheId,
            long maxFileSize,
            int maxShortSize,
            String imageUrl,
            String postCacheId) {

        Bitmap bitmap = loadBitmapFromCache(originalCacheId, maxFileSize, maxShortSize);
        if (bitmap != null) {
            return Observable.just(bitmap); // 找到,直接返回
        }

        // 未命中时按 imageUrl 加载
        return Observable.create(new CacheCheckSubscribe(imageUrl));
    }

    /**
     * Loads and decodes on the calling thread, so callers run it off the main thread, as the
     * ar.edgedetect branch does. A cache miss gives a null bitmap, which detectEdges reports as
     * error code -2. This path always passes fromApp true and the tag docdet.
     */
    public static void detectEdgesAsync(String originalCacheId, long maxFileSize, int maxShortSize, ValueCallback<ProcessResult> cb) {
        final Bitmap img = loadBitmapFromCache(originalCacheId, maxFileSize, maxShortSize);
        detectEdges(img, true, cb, "docdet");
    }

    /**
     * Value handed to edge-detection callbacks. A failure sets errorCode to -2 when there is no
     * image, -1 for a model download error, -4 for any other error, or the RxCustomException's own
     * code. index starts at 0.
     */
    public static class ProcessResult {
        public int errorCode;
        public PointF[] points;
        public Map<String, String> extras;
        public int index = 0;
    }

    /**
     * Outcome of correctImage: code 0 with the String from the pipeline's last step, or code -1
     * with null data for invalid input or any pipeline error.
     */
    public static class CorrectionResult {
        public final String data;
        public final int code;

        public CorrectionResult(int code, String data) {
            this.code = code;
            this.data = data;
        }
    }

    /**
     * A null bitmap is reported at once as -2 and no Rx chain is started. Otherwise a one-element
     * Observable is flat-mapped through ImageProcessFunction and then mapped by
     * EdgeDetectResultMapper, and each emitted item reaches the callback as a ProcessResult.
     */
    public static void detectEdges(Bitmap bitmap, boolean fromApp, final ValueCallback<ProcessResult> callback, String tag) {
        if (bitmap == null) {
            final ProcessResult retError = new ProcessResult();
            retError.errorCode = -2;
            callback.onReceiveValue(retError);
            return;
        }
        // These one-element arrays are mutable holders. index is handed to both the processing
        // function and the mapper, so the two stages share one int.
        final int[] index = new int[1];
        final String[] requestId = new String[1];
        // No subscribeOn is applied, so subscription starts on whatever thread called detectEdges.
        Observable.fromArray(new String[]{""}).flatMap(new ImageProcessFunction(requestId, tag, bitmap, index, fromApp)).map(new EdgeDetectResultMapper(index)).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(@NonNull Object o) {
                ProcessResult processResult = (ProcessResult) o;
                callback.onReceiveValue(processResult);
            }

            // Turns the failure into an error code instead of letting it escape. An
            // RxCustomException keeps its own code, a model download failure becomes -1 and
            // anything else becomes -4.
            @Override
            public void onError(@NonNull Throwable e) {
                final ProcessResult ret = new ProcessResult();
                if (e instanceof RxCustomException) {
                    ret.errorCode = ((RxCustomException) e).getCode();
                } else if (e instanceof ModelDownloaderRxHelper.ModelDownloadError) {
                    ret.errorCode = -1;
                } else {
                    ret.errorCode = -4;
                }
                callback.onReceiveValue(ret);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * <p>
     * 根据 brivanixCacheId / imageUrl 取图，按 coordAry 的四点矫正后写入缓存，并回调结果
     * <p>
     * 输入：
     * brivanixCacheId String
     * maxFileSize Number 最大文件缓存大小
     * maxShortSide Number 图像短边最大尺寸
     * imageUrl String
     * coordAry Array - 格式为 x1,y1,x2,y2...
     * widthHeightRation Number 宽高比，默认为0
     * curvatureCorrection Boolean 是否为曲线矫正模式，默认为false
     * useFileCache Boolean 默认为false
     * <p>
     * 输出：
     * data String
     *
     * @param param
     * @param callback
     */
    public static void correctImage(@NonNull JSONObject param, ValueCallback<CorrectionResult> callback) {
        // Missing keys read as an empty string or 0 through the opt* calls. loadBitmapFromCache
        // ignores sizes at or below its floors, so zero leaves the cache request unchanged.
        String originalCacheId = param == null ? null : param.optString("brivanixCacheId");
        long maxFileSize = param == null ? -1 : param.optLong("maxFileSize");
        int maxShortSize = param == null ? -1 : param.optInt("maxShortSide");
        boolean isCurve = param.optBoolean("curvatureCorrection", false);
        JSONArray coordArray = param.optJSONArray("coordAry");
        PointF[] coord;
        // Coordinates arrive flat as x1,y1,x2,y2... The point count is the length divided by two,
        // rounded down, so a trailing unpaired value is dropped: 9 numbers give 4 points.
        if (coordArray != null && coordArray.length() != 0) {
            coord = new PointF[coordArray.length() / 2];
            for (int i = 0; i < coord.length; ++i) {
                PointF coordItem = new PointF();
                int idx = i * 2;
                if (idx < coordArray.length()) {
                    coordItem.x = (float) coordArray.optDouble(idx);
                }
                idx++;
                if (idx < coordArray.length()) {
                    coordItem.y = (float) coordArray.optDouble(idx);
                }
                coord[i] = coordItem;
            }
        } else {
            coord = null;
        }
        float ratio = (float) param.optDouble("widthHeightRation", 0);
        boolean useCache = param.optBoolean("useFileCache", false);
        String imageUrl = param.optString("imageUrl");
        final ValueCallback<CorrectionResult> cb = callback;
        // && binds tighter than ||. The call therefore fails with -1 when both image sources are
        // empty, or when fewer than four points were parsed. A 6-number coordAry (3 points) is
        // rejected even with a valid cache id.
        if (TextUtils.isEmpty(originalCacheId) && TextUtils.isEmpty(imageUrl)
                || coord == null || coord.length < 4) {
            cb.onReceiveValue(new CorrectionResult(-1, null));
            return;
        }
        final long aliLinnCorrectStartTime = SystemClock.uptimeMillis();
        String finalOriginalCacheId = originalCacheId;
        String finalImageUrl = imageUrl;
        int finalMaxShortSize = maxShortSize;
        // Subscribes on ThreadManager's executor so that cache reads and decoding leave the main
        // thread. The emitted original id is passed as loadCachedBitmap's last argument. The
        // bitmap then goes through ImageDetectFunction with the points, curve flag and ratio.
        // CacheBitmapFunction maps the result to the String that onNext returns as data.
        Observable.just(originalCacheId) // 原始的cacheId
                .subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .flatMap(k -> loadCachedBitmap(finalOriginalCacheId, maxFileSize, finalMaxShortSize, finalImageUrl, (String) k))
                .flatMap(new ImageDetectFunction(coord, isCurve, ratio))
                .map(new CacheBitmapFunction(useCache))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        cb.onReceiveValue(new CorrectionResult(0, (String) o));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        cb.onReceiveValue(new CorrectionResult(-1, null));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns the source unchanged, rather than failing, when there are fewer than four points or
     * the quad is degenerate. Only a null source produces an error Observable.
     */
    public static Observable<Bitmap> correctPerspective(PointF[] pointF, Bitmap src, boolean curve, float whRatio,
                                                        String biz, Map<String, String> extras) {
        if (src == null) {
            return Observable.error(new Throwable("empty input image"));
        }
        if (pointF == null || pointF.length < 4) {
            return Observable.just(src);
        }
        // Compares each point with the next one, wrapping the last back to the first, using exact
        // float equality. With (0,0),(1,0),(1,0),(0,1), points 1 and 2 match, so src comes back
        // uncorrected.
        for (int i = 0; i < pointF.length; ++i) {
            int nextIndex = (i + 1) % pointF.length;
            if (pointF[i].x == pointF[nextIndex].x && pointF[i].y == pointF[nextIndex].y) {
                return Observable.just(src);
            }
        }
        // WalleCorrector is used only when the switch is on, curve correction is off and
        // WamaEngine reports usable. Curve requests always take the mapper chain, which receives
        // the points, the curve flag and the ratio.
        if (AppEnvironment.isSwitchOn("is_use_walle_correct_img", "baizheng", true) && !curve && WamaEngine.getInstance().usable()) {
            return WalleCorrector.correct(src, pointF, biz, extras);
        } else {
            final long aliLinnCorrectStartTime = SystemClock.uptimeMillis();
            return Observable.just(src)
                    .flatMap(new CreateEmitterMapper())
                    .map(new UptimeTimestampMapper())
                    .map(new AlgRecommendationRequest(pointF, curve, whRatio))
                    .map(new ToolPanelCallback());
        }
    }

    /**
     * An empty algorithm name is logged and reported as not ready. Otherwise a DelayedStartTask
     * for the name is always queued first. Readiness is then checked against WamaEngine only when
     * AppEnvironment.isSwitchOn(resPackage, algoName, false) is true; when it is false, the method
     * reports ready.
     */
    public static boolean ensureResourceReady(String resPackage, String algoName) {
        if (TextUtils.isEmpty(algoName)) {
            Logger2.error("");
            return false;
        }
        ThreadManager.execute(new DelayedStartTask(algoName));
        if (AppEnvironment.isSwitchOn(resPackage, algoName, false)) {
            return WamaEngine.getInstance().moduleResourceReady(algoName);
        }
        return true;
    }

    /** Whether the on-device model is ready to run; an empty name is never ready. */
    public static boolean isModelReady(String modelName) {
        if (TextUtils.isEmpty(modelName)) {
            return false;
        }
        return WamaEngine.getInstance().moduleReady(modelName);
    }

    /**
     * Has no switch, unlike ensureResourceReady. After queuing an AppBarOffsetListener for the
     * name on ThreadManager, it returns WamaEngine's current resource readiness for that module.
     */
    public static boolean ensureModuleReady(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            Logger2.error("");
            return false;
        }
        ThreadManager.execute(new AppBarOffsetListener(moduleName));
        return WamaEngine.getInstance().moduleResourceReady(moduleName);
    }

    /**
     * Scales normalized x,y pairs to pixel Points, and the int cast truncates. With w=200 and
     * h=100, (0.5, 0.255) becomes (100, 25). Null input returns null, and f is expected to hold
     * whole pairs.
     */
    public static Point[] floatsToPoints(float[] f, int w, int h) {
        if (f == null) {
            return null;
        }
        Point[] p = new Point[f.length / 2];

        for (int i = 0; i < f.length; i += 2) {
            int idx = i / 2;
            p[idx] = new Point();
            p[idx].x = (int) (f[i] * w);
            if (i + 1 < f.length) {
                p[idx].y = (int) (f[i + 1] * h);
            }
        }

        return p;
    }

    /**
     * Flattens points in x1,y1,x2,y2... order, which is the inverse of floatsToPointFs. Null stays
     * null and an empty array gives an empty array.
     */
    public static float[] pointsToFloats(PointF[] pointF) {
        if (pointF == null) {
            return null;
        }
        float[] f = new float[pointF.length * 2];
        int idx = 0;

        for (int i = 0; i < pointF.length; ++i) {
            f[idx] = pointF[i].x;
            f[idx + 1] = pointF[i].y;
            idx += 2;
        }

        return f;
    }

    /**
     * Rebuilds PointF pairs from a flat array without scaling. Like floatsToPoints, it expects an
     * even length.
     */
    public static PointF[] floatsToPointFs(float[] f) {
        if (f == null) {
            return null;
        }
        PointF[] p = new PointF[f.length / 2];

        for (int i = 0; i < f.length; i += 2) {
            int idx = i / 2;
            p[idx] = new PointF();
            p[idx].x = f[i];
            if (i + 1 < f.length) {
                p[idx].y = f[i + 1];
            }
        }

        return p;
    }

    /**
     * Builds a new task manager and chain for each call. The steps are: crop from cache, correct
     * with ratio 0.71 and the isCorrection flag, save to cache, record the cache id, upload under
     * origin, then record the url. The two Set nodes cast the context's global data to
     * PaperImageInfo, which is the type submitted with the task here.
     */
    private void runCorrectUploadTask(PaperImageInfo imageInfo, boolean isCorrection, ProcessListener callback) {
        PaperTaskManager<PaperImageInfo> manager = new PaperTaskManager.PaperTaskBuilder<PaperImageInfo>().build();
        ProcessChain chain = ProcessChain.start(new CacheCropNode("TestPaperCacheCrop"));
        chain.then(new CorrectNode<>().setRatio(0.71F).setCorrection(isCorrection)).then(new SaveCacheNode<>())
                .then(new SetCorrectCacheNode("SetCorrectCache")).then(new UploadNode<>("origin"))
                .then(new SetCorrectUrlNode("SetCorrectUrl"));
        PaperNodeTask task = new PaperNodeTask(chain).setPaperId("correct_upload").setTag("paper");
        task.addListener(callback);
        manager.submit(imageInfo, task);
    }

    /**
     * traceParams must be non-null because isEmpty is called on it. The page filter goes under
     * local_filter_list first and trace params are added after it, so a trace key with that name
     * replaces the filter. cropRect fills both rectangle arguments of recognizeWithTag, and
     * openUrl fills two positions.
     */
    private void dispatchPageCrop(WordOcrTask task,
                                  String requestId,
                                  int total,
                                  int currIndex,
                                  int index,
                                  ImageItem2 imageInfo,
                                  boolean inWaiting,
                                  HashMap<String, String> traceParams,
                                  String tabId, String openUrl, String bizName, DocOcrCallback callback) {
        final HashMap<String, String> params = new HashMap<>();
        if (!StringUtils2.isEmpty(imageInfo.filter)) {
            params.put("local_filter_list", imageInfo.filter);
        }
        if (!traceParams.isEmpty()) {
            params.putAll(traceParams);
        }
        task.recognizeWithTag(requestId, total, currIndex, index,
                imageInfo.cacheId, imageInfo.imageUrl, inWaiting, imageInfo.cropRect, imageInfo.cropRect,
                callback, params, tabId, false, null, openUrl, null, 0, bizName, openUrl
        );
    }

    // 派发指定页的识别，回调为空实现
    public static void dispatchPageCropAt(ImageJsApiHandler handler, List items, WordOcrTask task, String requestId,
                                          int total, int currIndex, HashMap traceParams, String tabId, String openUrl,
                                          String bizName, int index, String tag, ValueCallback2 callback) {
        // Out-of-range indices are ignored without any response. The chosen page is always
        // dispatched as waiting, with an EmptyDocOcrCallback.
        if (index >= 0 && index < items.size()) {
            handler.dispatchPageCrop(task, requestId, total, currIndex, index, (ImageItem2) items.get(index), true,
                    traceParams, tabId, openUrl, bizName, new EmptyDocOcrCallback());
        }
    }

    /**
     * Accepts exactly eight comma-separated numbers, the four corners as x,y pairs, such as
     * "0,0,1,0,1,1,0,1". An empty string, any other count or any unparsable number yields null.
     * Callers treat null as no rectangle or replace it with the full-image quad.
     */
    public static float[] parseCropCoords(String str) {
        if (StringUtils2.isEmpty(str)) {
            return null;
        }
        String[] posArray = StringUtils2.split(str, ",");
        if (posArray == null || posArray.length != 8) {
            return null;
        }
        float[] rectF = new float[8];
        try {
            for (int i = 0; i < posArray.length; ++i) {
                rectF[i] = Float.parseFloat(posArray[i]);
            }
        } catch (Throwable throwable) {
            return null;
        }
        return rectF;
    }


    /**
     * Synchronized on the class, so concurrent loads from edge detection and correction run one at
     * a time. Returns null when no request can be built, when the entry is invalid, or when
     * BitmapFactory can't decode the bytes.
     */
    private static synchronized Bitmap loadBitmapFromCache(String cacheId,
                                                           long maxFileSize,
                                                           int maxPixel
    ) {

        CacheRequest request = CacheRequest.create(cacheId, CacheRequest.OutputType.JPEG_DATA, ScreenUtil.DEFAULT_SCALE);
        if (request == null) {
            return null;
        }
        // Caller limits replace the request's values only above these floors: a file size over
        // 204800 and a short side over 100. Zero or -1 from missing JSON keys leave the request as
        // CacheRequest.create built it.
        if (maxFileSize > 204800L) {
            request.maxFileSize = maxFileSize;
        }
        if (maxPixel > 100) {
            request.maxShortSide = maxPixel;
        }
        CacheEntry cacheEntry = BitmapCachePaths.get(request);
        if (!cacheEntry.isValid()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Asks the decoder for 32-bit pixels with alpha rather than letting it choose a smaller
        // format.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeByteArray(cacheEntry.data, 0, cacheEntry.data.length, opts);
        return bmp;
    }

    /**
     * One page of camera.imageDetect. A kept item has a non-empty imageUrl or cacheId. cropRect
     * holds eight normalized values, or null when crop_rect was malformed.
     */
    public static class ImageItem2 {
        public String imageUrl;
        public String cacheId;
        public float[] cropRect;
        public String filter;
    }

    /**
     * Dispatches on jsAction and always returns null. Results reach the page only through caller:
     * at once for bad input, or later from the delegated work. Unknown actions get no response at
     * all.
     */
    @Override
    public String execute(String jsAction, JSONObject param, int pageIndex, String requestUrl, JsApiCallback caller) {
        if (TextUtils.equals(jsAction, "ar.edgedetect")) {
            if (param == null) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                final long start = System.currentTimeMillis();
                final ValueCallback<ProcessResult> cb = new PointResultCallback(start, caller);
                final String cacheId;
                final long maxFileSize;
                final int maxShortSize;
                cacheId = param.optString("brivanixCacheId");
                maxFileSize = param.optLong("maxFileSize");
                maxShortSize = param.optInt("maxShortSide");
                // Missing keys read as an empty id and zero sizes. The load runs on a
                // ThreadManager worker because this method is called on the main thread.
                ThreadManager.execute(() -> detectEdgesAsync(cacheId, maxFileSize, maxShortSize, cb));
            }
        } else if (TextUtils.equals(jsAction, "ar.imgcorrect")) {
            if (null == param) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                // correctImage does its own field validation and threading; the CorrectionResult
                // it produces goes to CacheIdValueCallback.
                correctImage(param, new CacheIdValueCallback(caller));
            }
        } else if (TextUtils.equals(jsAction, "ar.correctupload")) {
            if (null == param) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                try {
                    PaperImageInfo imageInfo = new PaperImageInfo();
                    // getJSONArray throws when coordAry is absent or not an array; that case ends
                    // in the JSONException branch as UNKNOWN_ERROR. A missing cache id becomes an
                    // empty string.
                    String cacheId = param.has("brivanixCacheId") ? param.getString("brivanixCacheId") : "";
                    JSONArray a = param.getJSONArray("coordAry");
                    float[] coord2 = null;
                    if (a != null && a.length() != 0) {
                        // Unlike correctImage, the values stay flat (x1,y1,...) and are stored
                        // unchanged as the crop rect.
                        coord2 = new float[a.length()];
                        for (int i = 0; i < a.length(); i++) {
                            coord2[i] = (float) a.optDouble(i);
                        }
                    } else {
                        coord2 = null;
                    }
                    if (param.has("imageUrl")) {
                        String url = param.getString("imageUrl");
                        imageInfo.setOriginImageUrl(url);
                    }
                    // Correction defaults to on when isCorrection is absent.
                    boolean isCorrection = param.has("isCorrection") ? param.getBoolean("isCorrection") : true;
                    imageInfo.setOriginImageCacheId(cacheId);
                    imageInfo.setCropRect(coord2);
                    // CorrectImageCallback gets the same imageInfo that the chain's Set nodes fill
                    // in.
                    runCorrectUploadTask(imageInfo, isCorrection, new CorrectImageCallback(this, imageInfo, caller));
                } catch (JSONException e) {
                    caller.respond(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        } else if (StringUtils2.equals(jsAction, "ar.cropAndRequest")) {
            if (param == null) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                // Both a cache id and bizType are required, and each missing one gets its own
                // message.
                String cacheId = param.optString("brivanixCacheId", "");
                if (StringUtils2.isEmpty(cacheId)) {
                    caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null cache id"));
                } else {
                    String bizType = param.optString("bizType", "");
                    if (StringUtils2.isEmpty(bizType)) {
                        caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null biz type"));
                    } else {
                        // Absent or malformed rectangles become null instead of an error. Only the
                        // exact string "1" enables reuseWebpage (default "1") or
                        // popBehindWindowWhenExit (default "0").
                        String coordAry = param.optString("cropRects", "");
                        float[] cropRect = parseCropCoords(coordAry);
                        String coordAry2 = param.optString("detectRects", "");
                        float[] cropRect2 = parseCropCoords(coordAry2);
                        String imageUrl = param.optString("imageUrl", "");
                        String reuseWebpageParam = param.optString("reuseWebpage", "1");
                        boolean reuseWebpage = StringUtils2.equals("1", reuseWebpageParam);
                        String popBehindParam = param.optString("popBehindWindowWhenExit", "0");
                        boolean popBehindWindow = StringUtils2.equals("1", popBehindParam);
                        String extContent = param.optString("extContent", "");
                        new CropJsApi().cropImage(cacheId, imageUrl, cropRect, cropRect2, bizType, reuseWebpage, popBehindWindow, extContent, caller);
                    }
                }
            }
        } else if (StringUtils2.equals(jsAction, "ar.getCorrectImage")) {
            if (param == null) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                final String cacheId = param.optString("brivanixCacheId", "");
                if (StringUtils2.isEmpty(cacheId)) {
                    caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null cache id"));
                } else {
                    final String bizType = param.optString("bizType", "");
                    if (StringUtils2.isEmpty(bizType)) {
                        caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null biz type"));
                    } else {
                        String imageUrl = param.optString("imageUrl", "");
                        String coordAry = param.optString("cropRects", "");
                        float[] cropRect = parseCropCoords(coordAry);
                        // Needs the same fields as cropAndRequest but reads only cropRects; a
                        // malformed value is passed on as null.
                        new CropJsApi().getCorrectImage(cacheId, imageUrl, cropRect, bizType, caller);
                    }
                }
            }
        } else if (StringUtils2.equals(jsAction, "ar.multiCropAndRequest")) {
            if (param == null) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                final String bizType2 = param.optString("bizType", "");
                if (StringUtils2.isEmpty(bizType2)) {
                    caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null biz type"));
                } else {
                    String reuseWebpageParam = param.optString("reuseWebpage", "1");
                    boolean reuseWebpage = StringUtils2.equals("1", reuseWebpageParam);
                    String popBehindParam = param.optString("popBehindWindowWhenExit", "0");
                    boolean popBehindWindow = StringUtils2.equals("1", popBehindParam);
                    int curIndex = 0;
                    try {
                        curIndex = param.optInt("currentIndex", 0);
                    } catch (Throwable t) {
                    }
                    // A single DetectRequestBuilder is shared by every page in this request.
                    DetectRequestBuilder detectRequest = new DetectRequestBuilder()
                            .setSourcePath(bizType2)
                            .setOutputPath("default")
                            .setExtra("default")
                            .setTag("edit");
                    ArrayList<AlgorithmResult2> pageInfos = new ArrayList<>();
                    ArrayList<Integer> pageOrder = new ArrayList<>();
                    // Any failure while reading pageInfos, including a missing array or a
                    // non-object entry, answers INVALID_PARAM and returns before the crop window
                    // is requested.
                    try {
                        JSONArray jsonArray = param.getJSONArray("pageInfos");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AlgorithmResult2 info = new AlgorithmResult2();
                            JSONObject object = jsonArray.getJSONObject(i);
                            String cacheId = object.optString("brivanixCacheId", "");
                            String url = object.optString("imageUrl", "");
                            String coordAry3 = object.optString("cropRects", "");
                            float[] cropRect3 = parseCropCoords(coordAry3);
                            String coordAry4 = object.optString("detectRects", "");
                            float[] cropRect4 = parseCropCoords(coordAry4);
                            String extContent = object.optString("extContent", "");
                            // A page without an index keeps its array position as its ordering
                            // key.
                            int pageIndex2 = i;
                            try {
                                int tempIndex = object.optInt("index", i);
                                pageIndex2 = tempIndex;
                            } catch (Throwable t) {
                            }
                            info.setDetectRequest(detectRequest);
                            info.setCacheId(cacheId);
                            info.setCropRect(cropRect3);
                            info.setDetectRect(cropRect4);
                            info.setUrl(url);
                            info.setExtContent(extContent);
                            info.setBizType("edit");
                            // Insertion sort by page index. pos moves past every key less than or
                            // equal to the new one, so equal keys keep their input order. Indices
                            // 2,0,1 give [2], then [0,2], then [0,1,2]. pageInfos is inserted at
                            // the same pos, so both lists stay aligned.
                            int pos = 0;
                            while (pos < pageOrder.size() && pageOrder.get(pos) <= pageIndex2) {
                                pos++;
                            }
                            pageOrder.add(pos, pageIndex2);
                            pageInfos.add(pos, info);
                        }
                    } catch (Throwable t) {
                        caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "invalid page infos"));
                        return null;
                    }
                    // The crop window is requested through MessageBus, and this branch sends
                    // nothing to caller on success.
                    CropContext cropContext = new CropContext2()
                            .setPageIndex(curIndex)
                            .setPages(pageInfos)
                            .setApplyAll(reuseWebpage);
                    cropContext.setPopBehindWindow(popBehindWindow)
                            .setSavePaper(true);
                    cropContext.setSourceFrom("default")
                            .setReferrer("default")
                            .setMode("edit")
                            .setBizType(bizType2);
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAPER_CROP_WINDOW, 0, 0, cropContext);
                }
            }
        } else if (StringUtils2.equals(jsAction, "camera.imageDetect")) {
            if (param == null) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return null;
            }
            // The entry key fills openUrl, and the open_url key fills the scan-source label used
            // below. use_new_word defaults to true.
            String biz_name = param.optString("biz_name");
            String tab_id = param.optString("tab_id");
            String openUrl = param.optString("entry");
            int curIndex = param.optInt("cur_index");
            String pureTextResultLabel = param.optString("open_url", "");
            boolean useNewWord = param.optBoolean("use_new_word", true);

            if (TextUtils.isEmpty(biz_name)) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "biz_name_is_empty"));
                return null;
            }
            final JSONArray images = param.optJSONArray("images");
            if (null == images) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "image_is_empty"));
                return null;
            }
            final ArrayList<ImageItem2> items = new ArrayList<>();
            final ArrayList<AlgorithmResult2> pageInfos = new ArrayList<>();
            // Non-object entries, and images with neither url nor cache_id, are skipped. items and
            // pageInfos are appended together, so their indices match.
            for (int i = 0; i < images.length(); ++i) {
                JSONObject image = images.optJSONObject(i);
                if (null != image) {
                    ImageItem2 item = new ImageItem2();
                    item.imageUrl = image.optString("url");
                    item.cacheId = image.optString("cache_id");
                    String coord = image.optString("crop_rect");
                    // A missing crop_rect means the whole image as a normalized quad. A malformed
                    // one becomes null through parseCropCoords.
                    if (TextUtils.isEmpty(coord)) {
                        item.cropRect = new float[]{
                                0, 0,
                                1, 0,
                                1, 1,
                                0, 1
                        };
                    } else {
                        item.cropRect = parseCropCoords(coord);
                    }
                    item.filter = image.optString("filter");
                    if (!TextUtils.isEmpty(item.imageUrl) || !TextUtils.isEmpty(item.cacheId)) {
                        items.add(item);
                        AlgorithmResult2 info = new AlgorithmResult2();
                        info.setCacheId(item.cacheId);
                        info.setUrl(item.imageUrl);
                        info.setCropRect(item.cropRect);
                        pageInfos.add(info);
                    }
                }
            }

            // Responds with not_exist_valid_image when every entry was skipped.
            if (items.size() == 0) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "not_exist_valid_image"));
                return null;
            }

            // When BubbleShowRunnable intercepts, a toast chosen by biz_name is shown and nothing
            // is sent to caller.
            if (BubbleShowRunnable.shouldIntercept(items)) {
                if ("word".equals(biz_name)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiImageEdgeDetector_be94d306), 0);
                } else if ("pictureword".equals(biz_name)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiImageEdgeDetector_bcefdccb), 0);
                } else {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiImageEdgeDetector_be9426eb), 0);
                }
                return null;
            }
            HashMap<String, String> traceParams = null;
            // Every ext_params value is read as a string through optString.
            if (param.has("ext_params")) {
                JSONObject traceParamObj = param.optJSONObject("ext_params");
                if (traceParamObj != null) {
                    traceParams = new HashMap<>();
                    for (Iterator<String> iterator = traceParamObj.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        traceParams.put(key, traceParamObj.optString(key));
                    }
                }
            }
            // Clamps the index into [0, size-1]. With 5 items, cur_index 9 becomes 4 and -3
            // becomes 0.
            curIndex = Math.max(0, Math.min(items.size() - 1, curIndex));
            final String bizName = biz_name;
            final int currIndex = curIndex;
            // pictureword and table go to the image picker when use_new_word and the feature
            // switch both allow it. Every other name, and these two with either off, run OCR in
            // this method.
            if (useNewWord && (StringUtils2.equals(biz_name, "pictureword") || StringUtils2.equals(biz_name, "table"))
                    && FeatureSwitch.INSTANCE.isEnabled()) {
                ArrayList<PickerImage> pickerImages = new ArrayList<>();
                for (ImageItem2 item : items) {
                    PickerImage pickerImage = new PickerImage();
                    pickerImage.setCacheId(item.cacheId);
                    pickerImage.setUrl(item.imageUrl);
                    pickerImage.setCropRect(item.cropRect);
                    pickerImages.add(pickerImage);
                }
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("entry", openUrl);
                ImagePickerLauncher.open(pickerImages, biz_name, 500, false, extras, null);
            } else {
                int total = items.size();
                // mParams stays empty and is the per-page map passed to dispatchPageCrop. The
                // ext_params map is attached to the whole task through setTraceParams.
                HashMap<String, String> mParams = new HashMap<>();
                WordOcrTask wordTask = new WordOcrTask();
                wordTask.setTraceParams(traceParams);
                if (!StringUtils2.isEmpty(pureTextResultLabel)) {
                    wordTask.setScanSource(pureTextResultLabel);
                }
                LoadingDialog dialog = new LoadingDialog(AppContextHolder.getContext());
                // The dialog text depends on biz_name: one string for pictureword, one for word,
                // and a third for any other name.
                String txt = TextUtils.equals(biz_name, "pictureword") ? ResourceUtil.getString(R.string.JsApiImageEdgeDetector_0ea80f72) :
                        TextUtils.equals(biz_name, "word") ? ResourceUtil.getString(R.string.JsApiImageEdgeDetector_e30c9391) : ResourceUtil.getString(R.string.JsApiImageEdgeDetector_1634f2ea);
                dialog.setMessage(txt);
                // The dialog is queued to the UI thread instead of being shown inline.
                ThreadManager.post(ThreadManager.THREAD_UI, dialog::show);

                final String requestId = StatUtils.generateRequestId();
                // count is a one-element array shared by every per-page DocOcrCallback, which
                // gives them one common counter across pages.
                final int[] count = new int[1];
                wordTask.setTaskId(requestId);
                wordTask.setTotal(total);
                WordOcrTask finalWordTask = wordTask;
                // The result subscription and the task callback are set before the loop, so both
                // are in place when the first page is dispatched.
                wordTask.getResultSubject().subscribe(new AnimationEndListener(this, pageInfos));
                wordTask.setCallback(new WebResultJsEventCallback(this, items, finalWordTask, requestId, total, currIndex, mParams, tab_id, openUrl, bizName));

                // Starts at the current page and wraps around: with total 4 and currIndex 2, the
                // order is 2, 3, 0, 1. Only the current page is dispatched as not waiting, and
                // only its callback gets isCurrentPage true.
                for (int i = 0; i < total; i++) {
                    int cropIndex = (i + currIndex) % total;
                    ImageItem2 item = items.get(cropIndex);
                    final boolean isCurrentPage = cropIndex == currIndex;
                    final boolean inWaiting = !isCurrentPage;
                    final com.alrivik.brivanix.alinnkit.image.DocOcrCallback callback = new com.alrivik.brivanix.alinnkit.image.DocOcrCallback(this, count, total, bizName, isCurrentPage, dialog);
                    dispatchPageCrop(wordTask, requestId, total, currIndex, cropIndex, item, inWaiting, mParams, tab_id, openUrl, bizName, callback);
                }
            }
        } else if (StringUtils2.equals(jsAction, "ar.imageCrop")) {
            if (param == null) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                String cacheId = param.optString("brivanixCacheId", "");
                if (StringUtils2.isEmpty(cacheId)) {
                    caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null cache id"));
                } else {
                    // The cache id must resolve to a file path through PaintingsGroupView;
                    // otherwise the error is reported as a null cache id.
                    final String filePath = PaintingsGroupView.getEntryPathById(cacheId);
                    if (StringUtils2.isEmpty(filePath)) {
                        caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null cache id"));
                    } else {
                        String imageUrl = param.optString("imageUrl", "");  // 图片地址
                        String coordAry = param.optString("cropRects", "");
                        String bizType = param.optString("bizType", "");   //类型
                        if (StringUtils2.isEmpty(bizType)) {
                            caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null biz type"));
                        } else {

                            // inJustDecodeBounds reads only the image header, giving outWidth and
                            // outHeight without allocating pixels.
                            BitmapFactory.Options imH = new BitmapFactory.Options();
                            imH.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filePath, imH);
                            float[] cropRect = parseCropCoords(coordAry);
                            if (cropRect != null) {
                                // 像素坐标换算为相对图片宽高的比例
                                for (int i = 0; i < cropRect.length; ++i) {
                                    // Even indices are x values divided by the width, and odd
                                    // indices are y values divided by the height. On a 1000x500
                                    // image, (250, 100) becomes (0.25, 0.2).
                                    if ((i % 2) == 0) {
                                        float newX = cropRect[i] / (float) imH.outWidth;
                                        cropRect[i] = newX;
                                    } else {
                                        float newY = cropRect[i] / (float) imH.outHeight;
                                        cropRect[i] = newY;
                                    }
                                }
                            }
                            new CropJsApi().getCorrectImage(cacheId, imageUrl, cropRect, bizType, caller);
                        }
                    }
                }
            }
        } else if (StringUtils2.equals(jsAction, "camera.simpleCrop")) {
            if (param == null) {
                caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                String cacheId = param.optString("brivanixCacheId", "");
                String base64 = param.optString("base64", "");
                // Base64 content takes precedence. When it decodes to an image, that bitmap is
                // cached at scale 1.0 and its id replaces brivanixCacheId. Bytes that aren't an
                // image leave the given id in use.
                if (!StringUtils2.isEmpty(base64)) {
                    byte[] bytes;
                    try {
                        bytes = Base64.decode(base64, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "invalid base64"));
                        return null;
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        cacheId = URLCacheUtils.cacheBitmap(bitmap, 1.0f).getCacheId();
                    }
                }
                if (StringUtils2.isEmpty(cacheId)) {
                    caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null cache id"));
                } else {
                    String coordAry = param.optString("cropRects", "");
                    float[] cropRect = parseCropCoords(coordAry);
                    // An absent or malformed rectangle defaults to the full-image quad instead of
                    // failing; the same applies to detectRects below.
                    if (cropRect == null) {
                        cropRect = new float[]{0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f};
                    }
                    String coordAry3 = param.optString("detectRects", "");
                    float[] detectRect = parseCropCoords(coordAry3);
                    if (detectRect == null) {
                        detectRect = new float[]{0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f};
                    }
                    String bizType = param.optString("bizType", "");   //类型
                    if (StringUtils2.isEmpty(bizType)) {
                        caller.respond(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "null biz type"));
                    } else {
                        String imageUrl = param.optString("imageUrl", "");
                        // Auto-detection defaults to on and the rotation to 0; both go to
                        // cropWithRotate with the rectangles.
                        boolean autoDetect = param.optBoolean("autoDetect", true);
                        int rotate = param.optInt("rotate", 0);
                        new CropJsApi().cropWithRotate(cacheId, imageUrl, cropRect, detectRect, bizType, rotate, autoDetect, caller);
                    }
                }
            }
        } else {
            // Unrecognized actions return without responding to caller.
            return null;
        }
        return null;
    }
}
