/*
 * Builds the RxJava chain for a photo search. The request JSON becomes a (SearchRequestData, cache
 * entry) pair, an optional cached image-URL step runs, a request handler is chosen by
 * handlerClass, and timing and result statistics are reported. photoSearch is the entry point, and
 * the other public methods are stages it chains with concatMap. Each stage creates a one-element
 * long array and hands it to the AttachmentComponent step that withTimer adds; elapsed times are
 * then measured from slot 0. All stages write into the same stat map.
 */
package search.request;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.request.QuestionSolvedResponse;
import com.ucweb.common.util.thread.ThreadManager;

import blockupload.BlockUploadTask;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import statistics.StatReporter;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PhotoSearchPipeline {
    /**
     * Set to false only by recordSearchStats, so error reports keep sending first=1 until one
     * result has been recorded in this process.
     */
    private static boolean firstRequest = true;

    public static ObservableSource buildCachedSearch(HashMap statParams, Pair pair) {
        Observable single;
        long[] startTimes = new long[1];
        // The extra step runs only for image-URL requests that have no body; any other pair passes
        // through unchanged.
        if (((SearchRequestData) pair.first).handlerClass == ImageUrlRequestHandler.class && TextUtils.isEmpty(((SearchRequestData) pair.first).body)) {
            // Timing starts from the cache entry's URL here. Failure and success are both reported
            // as client_aus_upload events by the two stat steps.
            single = withTimer(startTimes, ((CacheEntry) pair.second).url).concatMap(new ToolPanelCallback()).map(new ToolPanelNavigator(pair)).doOnError(new ErrorStatConsumer(startTimes, statParams)).map(new UploadSuccessStat(startTimes, statParams));
        } else {
            single = Observable.just(pair);
        }
        return single;
    }

    /**
     * Merges any per-response stats, such as block upload details, into the shared map before
     * reporting; success is "1" only when the code is 200.
     */
    public static Pair recordSearchStats(HashMap statParams, long[] startTimes, Pair pair) {
        HashMap<String, String> responseStats;
        QuestionSolvedResponse questionSolvedResponse = (QuestionSolvedResponse) pair.first;
        if ((responseStats = questionSolvedResponse.statMap) != null) {
            statParams.putAll(responseStats);
        }
        StatReporter.report("client_photo_search", SystemClock.elapsedRealtime() - startTimes[0], statParams, "success", questionSolvedResponse.code == 200 ? "1" : "0", "errorCode", String.valueOf(questionSolvedResponse.code), "first", firstRequest ? "1" : "0", "errorMessage", questionSolvedResponse.errorMessage);
        firstRequest = false;
        return pair;
    }

    /**
     * Starts a timed one-item stream for the request data and reports nothing itself.
     */
    public static ObservableSource timedSearch(long[] startTimes, SearchRequestData searchRequestData) {
        return withTimer(startTimes, searchRequestData);
    }

    public static ObservableSource dispatchSearch(HashMap statParams, Pair pair) {
        RequestHandler requestHandler;
        Observable single;
        long[] startTimes = new long[1];
        // Raw image bytes go to the block uploader when useMultiBlock accepts the URL and data
        // length, and otherwise to a single POST. Image URLs and JSON each get their own handler,
        // and any other class fails with -80.
        Class<? extends RequestHandler> handlerClass = ((SearchRequestData) pair.first).handlerClass;
        if (handlerClass == ImageRawRequestHandler.class) {
            if (BlockUploadTask.useMultiBlock(((SearchRequestData) pair.first).url, ((CacheEntry) pair.second).data.length)) {
                requestHandler = new MultiBlockRequestHandler();
            } else {
                requestHandler = new ImageRawRequestHandler();
            }
            HashMap<String, String> headers = ((SearchRequestData) pair.first).headers;
            // Per-request headers are copied into a fresh handler, so searches never share a
            // header map.
            if (headers != null && headers.size() > 0) {
                requestHandler.headers.putAll(headers);
            }
            single = withTimer(startTimes, pair).map(new ImageRequestMapper(requestHandler));
        } else if (handlerClass == ImageUrlRequestHandler.class) {
            RequestHandler urlHandler = new ImageUrlRequestHandler();
            HashMap<String, String> headers = ((SearchRequestData) pair.first).headers;
            if (headers != null && headers.size() > 0) {
                urlHandler.headers.putAll(headers);
            }
            single = withTimer(startTimes, pair).map(new UrlRequestMapper(urlHandler));
        } else if (handlerClass == JsonRequestHandler.class) {
            RequestHandler jsonHandler = new JsonRequestHandler();
            HashMap<String, String> headers = ((SearchRequestData) pair.first).headers;
            if (headers != null && headers.size() > 0) {
                jsonHandler.headers.putAll(headers);
            }
            single = withTimer(startTimes, pair).map(new BackupSubCardListener(jsonHandler));
        } else {
            single = Observable.error(new RxCustomException(-80, "invalid request input data"));
        }
        // Reports errors raised before a result exists, using -104 unless an RxCustomException
        // supplies its own code. The 15-second timeout comes after this step, so a timeout error
        // is not reported here.
        return single.doOnError((Consumer<Throwable>) throwable -> {
            String errorCode = throwable instanceof RxCustomException ? String.valueOf(((RxCustomException) throwable).getCode()) : "-104";
            StatReporter.report("client_photo_search", SystemClock.elapsedRealtime() - startTimes[0], statParams, "success", "0", "first", firstRequest ? "1" : "0", "errorCode", errorCode);
        }).map(new AiModelConfigManager(statParams, startTimes)).timeout(15L, TimeUnit.SECONDS);
    }

    /**
     * A null stat map is replaced with a new one, so later stages can always write into it.
     */
    public static Observable<Pair<QuestionSolvedResponse, CacheEntry>> photoSearch(@NonNull JSONObject requestJson, @Nullable CacheEntry2 cache, @Nullable HashMap<String, String> statParams) {
        StudyLog.logInfo("StudyRequestHandler", "request photo search %s", requestJson.toString());
        HashMap params = statParams == null ? new HashMap() : statParams;
        // subscribeOn moves the chain, including the blocking HTTP calls in the handlers, onto the
        // shared executor. concatMap keeps the stages in order.
        return Observable.just(requestJson).subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).concatMap(new SearchJsonMapper(requestJson, cache, params)).concatMap(new BookStatParams(params)).concatMap(obj -> buildCachedSearch(params, (Pair) obj)).concatMap(obj -> dispatchSearch(params, (Pair) obj)).doOnError(new BaseMetaCache()).map(new ChatEntryManager(params));
    }

    /**
     * Wraps a value in a one-item stream whose map step receives the start-time holder used by
     * later elapsed-time reports.
     */
    private static <T> Observable<T> withTimer(long[] startTimes, T value) {
        return Observable.just(value).map(new AttachmentComponent(startTimes));
    }
}
