/*
 * Detects the question region on a camera shot, sends an answer request ahead of the user's crop,
 * and decides whether that early answer can serve the crop. prefetchDetect chains
 * checkDetectEnabled and combineDetectResult, and notifyDetectResult stores lastDetectRect only on
 * a timely success. startPrefetch keeps the early request in pendingResponse. fetchAnswer compares
 * the crop with lastDetectRect and detectBitmap and either transforms pendingResponse or falls
 * back to pendingFlow. fetchAnswer clears lastDetectRect and detectBitmap on every return, so one
 * detection serves one fetch, while pendingResponse stays until startPrefetch replaces it.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.math.MathUtils;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.studytopic.TopicRequestProvider;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import java.util.HashMap;
import java.util.Map;

import detection.ErrorHandler;
import logging.Logger2;
import io.reactivex.Observable;
import reactive.Single;
import topicstat.TopicReporter;
import stat.NativeSearchStat;
import util.StringUtils2;
import executor.ExecutorHolder;

public class TopicPrefetchManager {
    /**
     * Read once per instance from the remote parameter "topic_detect_time_out", with 450 as the
     * fallback given to parseIntOrDefault; getDetectTimeout hands it to callers as a timeOut
     * value.
     */
    private final int detectTimeoutMillis = StringUtils2.parseIntOrDefault(CMSService.getInstance().getParamConfig("topic_detect_time_out", null), 450);

    /**
     * Set by startPrefetch, replacing any earlier request; fetchAnswer reads it but never clears
     * it.
     */
    private ListenableFuture<ResponseCache> pendingResponse;

    /**
     * Rectangle of the last timely successful detection; nulled after a failed detection and after
     * every fetchAnswer.
     */
    private DetectRect lastDetectRect;
    private Bitmap detectBitmap;
    /**
     * Compares the user's crop with the detected rectangle, and the shot with detectBitmap, inside
     * fetchAnswer.
     */
    private AppendImportJob overlapMatcher = new AppendImportJob();

    /**
     * Runs the readiness chain on the background executor: SoReadyPrefetchTask, then
     * PreloadFunction and ResultCheckFunction, ending in DetectSubscriber, which completes the
     * completer. All four share loadResult, so stats written by any step reach the CheckResult.
     * The method returns null at once, and the result comes only through the completer.
     */
    public static Object startTopicDetect(CallbackToFutureAdapter.Completer completer) {
        final String fileName = "topic_detect";
        final HashMap<String, String> loadResult = new HashMap<>();

        SoReadyPrefetchTask soReadyPrefetchTask = new SoReadyPrefetchTask(loadResult , fileName);
        Observable soReadyPrefetch = Single.create(soReadyPrefetchTask);
        soReadyPrefetch.subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                .flatMap(new PreloadFunction(loadResult))
                .map(new ResultCheckFunction())
                .subscribe(new DetectSubscriber(loadResult, completer));
        return null;
    }

    @Keep
    static class ResponseCache {

        public ResponseCache(@NonNull QuestionSolvedResponseParser.AnswerDataWrapper data, @NonNull HashMap<String, String> statMap, @NonNull DetectRect detectRect) {
            this.data = data;
            this.statMap = statMap;
            this.detectRect = detectRect;
        }

        @NonNull
        final QuestionSolvedResponseParser.AnswerDataWrapper data;
        @NonNull
        final DetectRect detectRect;
        @NonNull
        final HashMap<String, String> statMap;
    }

    /**
     * Detection output in coordinates normalized to the bitmap size, as PrefetchSubscriber scales
     * them by width and height.
     */
    @Keep
    public static class DetectRect {
        public boolean success;

        /**
         * Final, so producers fill this rectangle in place rather than replace it.
         */
        public final RectF detectRect_normalize = new RectF();

        public final RectF requestWithUserDirectionRect_normalize = new RectF();
        public boolean isMultiQuestionFlag;//是否多题
        public RectF[] all_detectRect_normalize;
        public int subErrorCode = -20;//-20 表示未赋值
        public long detectTime;
        public long includeFailDetectTime;
    }

    /**
     * Static setter that also returns the bitmap, so it can sit inside a mapping step.
     */
    public static Bitmap setDetectBitmap(TopicPrefetchManager manager, Bitmap bitmap) {
        manager.detectBitmap = bitmap;
        return bitmap;
    }


    public long getDetectTimeout() {
        return detectTimeoutMillis;
    }

    /**
     * Rotates, then shrinks so the shorter side is at most 640; for example 1920x1080 rotated by
     * 90 gives scale 640/1080 ≈ 0.593 and a result of about 640x1138. With no rotation and no
     * scaling the input object itself is returned, so callers must not treat the result as a
     * separate bitmap they can recycle independently.
     */
    public static Bitmap rotateAndScaleBitmap(final int rotation, HashMap statMap, String imagePath, Bitmap inputBitmap) {
        final long innerStart = SystemClock.uptimeMillis();
        try {
            final int width = inputBitmap.getWidth();
            final int height = inputBitmap.getHeight();
            // scale the shorter side down to 640 at most
            float scale;
            if (width != 0 && height != 0 && Math.min(width, height) > 640) {
                scale = (float) 640 / Math.min(width, height);
            } else {
                scale = 1.0f;
            }
            Bitmap scaledBitmap = null;
            if (rotation == 0 && scale == 1.0f) {
                scaledBitmap = inputBitmap;
            } else {
                Matrix exifMatrix = new Matrix();
                exifMatrix.postRotate(rotation);
                exifMatrix.postScale(scale, scale);
                scaledBitmap = BitmapFactoryUtils.createBitmap(inputBitmap, 0, 0, inputBitmap.getWidth(), inputBitmap.getHeight(), exifMatrix, false);
                if (statMap != null) {
                    final long costTime = SystemClock.uptimeMillis() - innerStart;
                    statMap.put("scale_bitmap_time", String.valueOf(costTime));
                }
            }
            Bitmap finalScaledBitmap = scaledBitmap;

            // Handed the final bitmap and the statMap even when statMap is null, unlike the
            // guarded writes above.
            ThreadManager.post(new StatReportRunnable(statMap, finalScaledBitmap, rotation, imagePath), null, 1);
            return finalScaledBitmap;
        } finally {
            // Runs even when createBitmap throws, so the pre-process time is recorded on every
            // path that has a statMap.
            if (statMap != null) {
                statMap.put("res_ready_pre_process_bitmap", String.valueOf(SystemClock.uptimeMillis() - innerStart));
            }
        }
    }

    /**
     * The work runs on the background executor when the stream is subscribed, with stats written
     * into statMap.
     */
    public static Observable<Bitmap> rotateAndScaleAsync(final String imagePath, final Bitmap bitmap, final int rotation, final HashMap<String, String> statMap) {

        final long startTimeInner = SystemClock.uptimeMillis();
        return Single.just(bitmap)
                .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                .map(input -> rotateAndScaleBitmap(rotation, statMap, imagePath, input));
    }

    /**
     * The answer pre-request of a shot taken without detection: the whole shot, turned and scaled
     * as for a detection (stats go into requestParams), is sent as a prefetch request of the topic
     * tab with the request id as its b_id, so the answer service can prepare the answer that the
     * confirmed crop of the same shot asks for. requestParams go along as extras. Emits the sent
     * picture once the request is answered.
     */
    public static Observable<Bitmap> preRequest(String requestId, Bitmap bitmap, Integer rotation, HashMap<String, String> requestParams) {
        TopicRequestProvider provider = new TopicRequestProvider(null);
        StudyNativeRequestHepler.NativeRequestParam<?> requestParam = provider.buildRequestParam();
        requestParam.put("b_id", requestId);
        requestParam.put("prefetch", "1");
        StudyNativeRequestHepler.ImageProcessParam processParam = provider.buildImageProcessParam();
        // A missing rotation counts as 0, and requestId also serves as the image path in the stat
        // report.
        return rotateAndScaleAsync(requestId, bitmap, rotation != null ? rotation : 0, requestParams)
                .flatMap(scaled -> {
                    // Wrapped in a cache item because processParam.process takes one.
                    CacheEntry2.BitmapCacheItem item = new CacheEntry2.BitmapCacheItem(0L);
                    item.setBitmap(scaled);
                    return StudyNativeRequestHepler.buildRequest(requestParam, processParam.process(item), requestParams)
                            .map(answer -> scaled);
                });
    }

    /**
     * RectNormalizer is the resolver; the future completes when it sets the completer, with
     * outerRect and the bitmap in hand.
     */
    public static ListenableFuture<PrefetchResult> detectAsync(Bitmap inputBitmap, RectF outerRect) {
        ListenableFuture<PrefetchResult> res = CallbackToFutureAdapter.getFuture(new RectNormalizer(outerRect,
                                                                               inputBitmap));
        return res;
    }

    /**
     * When isWallePaitiEnabled is true the check passes at once with an empty stat map; otherwise
     * AnimationEndListener resolves the future.
     */
    public static ListenableFuture<CheckResult> checkDetectEnabled() {
        if (TopicPrefetchHelper.isWallePaitiEnabled()) {
            CheckResult checkResult = new CheckResult();
            checkResult.success = true;
            return Futures.immediateFuture(checkResult);
        } else {

            AnimationEndListener soReadyPrefetchTask = new AnimationEndListener();
            return CallbackToFutureAdapter.getFuture(soReadyPrefetchTask);
        }
    }

    /**
     * askStartTime is taken before the check finishes, so DetectResultMapper can count the wait
     * for it. With directExecutor the mapper runs on whichever thread completes askFuture, or at
     * once if askFuture is already done.
     */
    public static ListenableFuture<PrefetchResult> combineDetectResult(String imagePath, @NonNull ListenableFuture<CheckResult> askFuture, @NonNull Bitmap bitmap, int rotation, CameraCropController.CropResultCallback cropCallback, @Nullable HashMap<String, String> preAlgRequestInfo) {
        final long askStartTime = SystemClock.uptimeMillis();
        return Futures.transformAsync(askFuture, new DetectResultMapper(askStartTime,
                                                           preAlgRequestInfo, imagePath, bitmap, rotation), MoreExecutors.directExecutor());
    }

    /**
     * Detection for a picture taken from a file: its own enable check, then detection of the whole
     * bitmap as it is (no rotation).
     */
    public static ListenableFuture<PrefetchResult> prefetchLocal(@NonNull Bitmap bitmap, String imagePath) {
        return combineDetectResult(imagePath, checkDetectEnabled(), bitmap, 0, null, null);
    }

    /**
     * Starts the AssetBatchRunnable timer, then maps the finished detection to one callback report
     * and one NativeSearchStat report. A timely success calls reportSuccess and updates
     * lastDetectRect. A late success calls reportFail with -2 and leaves lastDetectRect as it was.
     * A failure reports -5 if late, else -1, replaced by the RxCustomException code when present,
     * and clears lastDetectRect. Any exception while reading the result reports -3 with sub code
     * -333.
     */
    public void notifyDetectResult(@NonNull final String imagePath, @NonNull ListenableFuture<PrefetchResult> prefetchFuture, @NonNull final PrefetchListener callback, long timeOut) {
        // -999 marks a missing future; no timer starts and no stat is reported.
        if (prefetchFuture == null) {
            final String msg = "invalid param";
            callback.onFail(imagePath, -999,0, msg);
            Logger2.error(msg);
            return;
        }
        final AssetBatchRunnable asyncTimeoutRunnable = new AssetBatchRunnable(imagePath,
                                                                               callback,
                                                                               timeOut);
        asyncTimeoutRunnable.start();
        // costTime counts from here until the listener runs, apart from costMillis measured inside
        // detection.
        final long startTime = SystemClock.uptimeMillis();
        prefetchFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    PrefetchResult prefetchResult = prefetchFuture.get();
                    final long currentTime = SystemClock.uptimeMillis();
                    // Read before the success check, so detectRect must be set on failure results
                    // too, or the catch path with -3 is taken.
                    int subErrorCode = prefetchResult.detectRect.subErrorCode;
                    final long costTime = currentTime - startTime;
                    final boolean isTimeout = asyncTimeoutRunnable.isTimeout();
                    final boolean success = prefetchResult.success;
                    final HashMap<String, String> statMap = prefetchResult.statMap;
                    if (success) {
                        String reportErrorMsg = null;
                        int reportErrorCode = 0;
                        if (isTimeout) {
                            reportErrorCode = -2;
                            reportErrorMsg = "double check timeout";
                            asyncTimeoutRunnable.reportFail(imagePath, reportErrorCode, subErrorCode, reportErrorMsg);
                        } else {
                            lastDetectRect = prefetchResult.detectRect;
                            asyncTimeoutRunnable.reportSuccess(imagePath, 0, prefetchResult.normalizedRect, lastDetectRect);
                        }
                        NativeSearchStat.report(!isTimeout, imagePath, prefetchResult.costMillis, costTime,
                                                prefetchResult.detectRect.detectTime, prefetchResult.detectRect.includeFailDetectTime, reportErrorCode, subErrorCode, statMap);
                    } else {
                        int reportErrorCode = isTimeout ? -5 : -1;
                        String reportErrorMsg = null;
                        // An RxCustomException's own code replaces -1 or -5, and its message is
                        // prefixed with that code.
                        if (prefetchResult.error instanceof RxCustomException) {
                            reportErrorMsg = ((RxCustomException) prefetchResult.error).getCode() + ":" + prefetchResult.error.getMessage();
                            reportErrorCode = ((RxCustomException) prefetchResult.error).getCode();
                        } else if (prefetchResult.error != null) {
                            reportErrorMsg = prefetchResult.error.getMessage();
                        }
                        lastDetectRect = null;
                        asyncTimeoutRunnable.reportFail(imagePath, reportErrorCode, subErrorCode, reportErrorMsg);
                        NativeSearchStat.report(false, imagePath, prefetchResult.costMillis,
                                                costTime, prefetchResult.detectRect.detectTime, prefetchResult.detectRect.includeFailDetectTime, reportErrorCode, subErrorCode, statMap);
                    }
                } catch (Exception e) {
                    final String msg = "unknown error";
                    asyncTimeoutRunnable.reportFail(imagePath, -3, 0, msg);
                    Log.getStackTraceString(e);
                    NativeSearchStat.report(false, imagePath, -1, -1, -1, -1, -3, -333, null);
                }
            }
        }, ExecutorHolder.getExecutor());
    }

    /**
     * Same flow as prefetchLocal, but with the caller's rotation and alg info, plus an
     * AnimatorSequence transform on the result before notifyDetectResult reports it.
     */
    public void prefetchDetect(@NonNull final String imagePath, @NonNull Bitmap bitmap, final int rotation,
                               @NonNull final PrefetchListener callback, long timeOut, CameraCropController.CropResultCallback cropCallback, HashMap<String, String> preAlgRequestInfo) {
        if (bitmap == null || callback == null) {
            final String msg = "invalid param";
            callback.onFail(imagePath, -999,0, msg);
            Logger2.error(msg);
            return;
        }
        ListenableFuture<PrefetchResult> resultFuture = combineDetectResult(imagePath, checkDetectEnabled(), bitmap, rotation,
                                                               cropCallback, preAlgRequestInfo);
        ListenableFuture<PrefetchResult> finalResultFuture = Futures.transform(resultFuture, new AnimatorSequence(),
                                                               MoreExecutors.directExecutor());
        notifyDetectResult(imagePath, finalResultFuture, callback, timeOut);
    }

    /**
     * PrefetchResolver receives this manager and the request pieces; each call replaces
     * pendingResponse, so fetchAnswer only sees the latest early request.
     */
    public void startPrefetch(@NonNull final RectF srcRect, final int rotation,
                              @NonNull final DetectRect detectRect, @NonNull Bitmap bitmap,
                              @NonNull StudyNativeRequestHepler.NativeRequestParam<?> requestParam, @NonNull StudyNativeRequestHepler.ImageProcessParam processParam,
                              Map<String, String> preAlgRequestInfo) {
        if (detectRect == null || bitmap == null || requestParam == null || processParam == null) {
            Logger2.error("invalid param");
            return;
        }

        pendingResponse = CallbackToFutureAdapter.getFuture(new PrefetchResolver(this,
                                                                         srcRect, rotation, detectRect, bitmap, requestParam,
                                                                         processParam, preAlgRequestInfo));
    }

    /**
     * Builds the early request: enhancement with preAlgRequestInfo, crop and rotation,
     * PrefetchStepFunction, then ProcessImageMapper, whose ResponseCache goes through
     * ResponseSubscriber to the completer. "prefetch" = "1" is put on the objects returned by
     * copy(), not on requestParam. The returned string is only a label for the future.
     */
    public static Object attachPrefetch(TopicPrefetchManager topicPrefetchManager, RectF cropRect, int rotation,
                                        DetectRect detectRect, Bitmap bitmap,
                                        StudyNativeRequestHepler.NativeRequestParam requestParam,
                                        StudyNativeRequestHepler.ImageProcessParam imageProcessParam,
                                        Map preAlgRequestInfo, CallbackToFutureAdapter.Completer completer) {
        final long prefetchStartTime = System.currentTimeMillis();

        // The crop box is clamped to the bitmap; for example cropRect (-10, 20, 700, 500) on a
        // 640x480 bitmap gives left 0, top 20, width min(710, 640) = 640 and height 480. Width and
        // height come from the unclamped edges, and the int casts truncate.
        int cropLeft = (int) MathUtils.clamp(cropRect.left, 0.0F, cropRect.right);
        float top = cropRect.top;
        int cropTop = (int) MathUtils.clamp(top, 0.0F, top);
        int cropWidth = (int) MathUtils.clamp(cropRect.right - cropRect.left, 0.0F, bitmap.getWidth());
        int cropHeight = (int) MathUtils.clamp(cropRect.bottom - cropRect.top, 0.0F, bitmap.getHeight());
        StudyNativeRequestHepler.ImageProcessParam processParamCopy = imageProcessParam.copy();
        StudyNativeRequestHepler.NativeRequestParam requestParamCopy = requestParam.copy();
        requestParamCopy.put("prefetch", "1");
        // observeOn moves the mapping steps onto the background executor.
        Observable<Bitmap> prefetchSinglePipeline = Single.just(bitmap)
                .observeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                .map(new ImageEnhanceFunction(preAlgRequestInfo))
                .map(new CropRotateFunction(rotation, cropLeft, cropTop, cropWidth, cropHeight, processParamCopy))
                .map(new PrefetchStepFunction(topicPrefetchManager));
        Observable<ResponseCache> prefetchSinglePipeline1 = prefetchSinglePipeline.flatMap(new ProcessImageMapper(requestParamCopy,
                processParamCopy, detectRect));

        prefetchSinglePipeline1.subscribe(new ResponseSubscriber(topicPrefetchManager, prefetchStartTime, completer));
        return "Prefetch operation";
    }

    /**
     * Chooses where the answer for the user's crop comes from and reports the match result. A
     * missing activityItem or shot uses pendingFlow with no pre-request params. A non-zero
     * rotation gives USER_ROTATE. No detection or no early request gives NOT_REQUEST, or a
     * detection-error class taken from the crop's error code. Otherwise a matching crop reuses
     * pendingResponse (MATCH), and any other crop gives NOT_OVERLAY_AREA and pendingFlow.
     */
    @NonNull
    public ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> fetchAnswer(@NonNull final CameraCropController.CropResultCallback originCropCallback,
                                                                           ErrorHandler.ActivityItemCreator activityItem, Bitmap cameraInputBp,
                                                                           float rotation, @NonNull PrefetchState outStatus,
                                                                           @NonNull Observable<Pair<QuestionSolvedResponseParser.AnswerDataWrapper, HashMap<String, String>>> pendingFlow,
                                                                           HashMap<String, String> preAlgRequestInfo) {
        HashMap obj = new HashMap();
        // Reported as false up front; on a match the same map is set to true and reported again,
        // so a match yields two reports.
        obj.put("pre_request", "false");
        TopicReporter.report(obj);
        try {
            if (activityItem == null || cameraInputBp == null) {
                Logger2.enableDebug();
                return TopicPrefetchHelper.resolveFuture(TopicPrefetchHelper.trackRequestCost(pendingFlow, null, preAlgRequestInfo));
            }
            final String imagePath = originCropCallback.imagePath;
            if (rotation != 0) {
                TopicPrefetchStat.MATH_RESULT matchResult = TopicPrefetchStat.MATH_RESULT.USER_ROTATE;
                TopicPrefetchStat.reportMatchResult(matchResult, cameraInputBp, null, imagePath,
                                                    null);
                TopicPrefetchStat.reportPrefetchResult(matchResult, imagePath);
                outStatus.matchResult = matchResult;
                return TopicPrefetchHelper.resolveFuture(TopicPrefetchHelper.trackRequestCost(pendingFlow,
                                                                                              TopicPrefetchHelper.buildPrerequestParams(matchResult, originCropCallback),
                                                                                              preAlgRequestInfo));
            } else if (lastDetectRect == null || pendingResponse == null) {
                int errorCode = originCropCallback.errorCode;
                TopicPrefetchStat.MATH_RESULT matchResult = TopicPrefetchStat.MATH_RESULT.NOT_REQUEST;
                // -2, the late-success code from notifyDetectResult, becomes DETECT_TIMEOUT; -1,
                // -3, -4 and -5 become DETECT_ERROR; any other code stays NOT_REQUEST.
                switch (errorCode) {
                    case -2: {
                        matchResult = TopicPrefetchStat.MATH_RESULT.DETECT_TIMEOUT;
                        break;
                    }

                    case -5:
                    case -4:
                    case -3:
                    case -1: {
                        matchResult = TopicPrefetchStat.MATH_RESULT.DETECT_ERROR;
                        break;
                    }

                    default:

                }
                outStatus.matchResult = matchResult;
                TopicPrefetchStat.reportMatchResult(matchResult, cameraInputBp, null, imagePath,
                                                    null);
                TopicPrefetchStat.reportPrefetchResult(matchResult, imagePath);
                return TopicPrefetchHelper.resolveFuture(TopicPrefetchHelper.trackRequestCost(pendingFlow, TopicPrefetchHelper.buildPrerequestParams(matchResult, originCropCallback), preAlgRequestInfo));
            } else {
                double[] distance = new double[2];
                // overlaps fills distance, which matches then reads; matches runs only when
                // overlaps is false, and it compares the shot with detectBitmap.
                if (overlapMatcher.overlaps(activityItem, lastDetectRect, distance) || overlapMatcher.matches(distance, cameraInputBp, detectBitmap)) {
                    TopicPrefetchStat.MATH_RESULT matchResult = TopicPrefetchStat.MATH_RESULT.MATCH;
                    outStatus.matchResult = matchResult;
                    // finished is set only on this branch; on every other branch the answer comes
                    // from pendingFlow.
                    outStatus.finished = true;
                    TopicPrefetchStat.reportPrefetchResult(matchResult, imagePath);
                    obj.put("pre_request", "true");
                    TopicReporter.report(obj);
                    long innerAskTime = SystemClock.uptimeMillis();
                    ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> pendingFlowAction = Futures.transform(pendingResponse, new BatchScanAutoTestAction(matchResult, originCropCallback, innerAskTime, preAlgRequestInfo,
                         cameraInputBp, imagePath, distance), MoreExecutors.directExecutor());
                    return pendingFlowAction;
                } else {
                    TopicPrefetchStat.MATH_RESULT matchResult = TopicPrefetchStat.MATH_RESULT.NOT_OVERLAY_AREA;
                    outStatus.matchResult = matchResult;
                    // The mismatch is reported only after the early request answers, so its image
                    // size string can be included; a failed early request is not reported.
                    Futures.addCallback(pendingResponse, new FutureCallback<ResponseCache>() {
                        @Override
                        public void onSuccess(ResponseCache v) {
                            QuestionSolvedResponseParser.AnswerDataWrapper responseData = v.data;
                            String prefetchImagePath = responseData.queryWithHeightWidth;
                            TopicPrefetchStat.reportMatchResult(matchResult, cameraInputBp, prefetchImagePath, imagePath, distance);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                        }
                    }, MoreExecutors.directExecutor());

                    TopicPrefetchStat.reportPrefetchResult(matchResult, imagePath);

                    return TopicPrefetchHelper.resolveFuture(TopicPrefetchHelper.trackRequestCost(pendingFlow,
                                                                  TopicPrefetchHelper.buildPrerequestParams(matchResult, originCropCallback), preAlgRequestInfo));

                }
            }
        } finally {
            // Runs before any returned future completes, so this call uses up the detection state
            // whatever the branch; pendingResponse was already captured by the transform or
            // callback.
            lastDetectRect = null;
            detectBitmap = null;
        }
    }


    /**
     * Outcome of the enable check; statMap is filled with putAll from the shared stat maps.
     */
    public static class CheckResult {


        final HashMap<String, String> statMap = new HashMap<>();
        boolean success;
    }

    /**
     * Outcome handed to notifyDetectResult; only failure paths set error, and normalizedRect holds
     * pixel coordinates.
     */
    public static class PrefetchResult {


        final HashMap<String, String> statMap = new HashMap<>();
        RectF normalizedRect;
        boolean success;
        long costMillis;
        Throwable error;
        DetectRect detectRect;
    }
}
