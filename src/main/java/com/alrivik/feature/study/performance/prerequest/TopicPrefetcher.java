/*
 * Entry points for prefetching topic texts. prefetchFromBitmap posts a BitmapCropTask, which may
 * later post a PrefetchTopicTask that calls prefetchFromUrls. prefetchFromUrls loads the text for
 * each URL, keeps the non-empty results and hands them to the callback on the ThreadManager
 * looper. Callback turns the delivered list into either fail, or onSuccess followed by open.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import reactive.Single;
import rxscheduler.SchedulerFactory;

public class TopicPrefetcher {

    /**
     * 预取：图片可用时延迟执行处理任务，否则直接回调空结果
     *
     * @param bitmap   - 图片
     * @param callback - 结果回调
     */
    public static void prefetchFromBitmap(Bitmap bitmap, String prefetchKey, long cropParam, int sizeParam
            , @TopicPrefetchHelper.CD_KEY String cmdKey
            , @TopicPrefetchHelper.DEFAULT_CD_VALUE String defaultValue, ThreadManager.RunnableEx<List<String>> callback) {
        // A null or recycled bitmap runs the callback with null straight away, on the caller's
        // thread.
        if (bitmap == null || bitmap.isRecycled()) {
            callback.setArg(null);
            callback.run();
            return;
        }

        BitmapCropTask task = new BitmapCropTask(bitmap, callback, cmdKey, defaultValue, cropParam, sizeParam, prefetchKey);
        // Runs on thread type 1 after 2000 ms; BitmapCropTask checks the bitmap again at that
        // point.
        ThreadManager.postDelayed(1, task, 2000);
    }

    /**
     * 辅助方法 收集各 url 对应的非空结果，最后回调
     */
    public static void prefetchFromUrls(String url, String bestUrl, ThreadManager.RunnableEx<List<String>> callback) {
        List<String> urlList = new ArrayList<>();
        // bestUrl goes first even when null or empty, but url is added only when non-empty, so the
        // list has one or two entries; for example, an empty url gives just [bestUrl].
        urlList.add(bestUrl);
        if (!TextUtils.isEmpty(url)) {
            urlList.add(url);
        }
        List<String> strings = new ArrayList<>();
        Single.fromArray(urlList.toArray(new String[0]))
                .flatMap(new PathToObservableMapper())
                .observeOn(SchedulerFactory.from(ThreadManager.getLooper()))
                .subscribe(new NonEmptyStringCollector(strings)
                        , new ErrorFallbackConsumer(callback), new ResultDeliverRunnable(callback, strings));
    }

    /**
     * Callback form of the url prefetch: onSuccess gets the collected texts and open follows; an
     * error or an empty result calls fail instead.
     */
    public abstract static class Callback extends ThreadManager.RunnableEx<List<String>> {
        public abstract void onSuccess(List<String> list);

        public abstract void open();

        public abstract void fail();

        @Override
        public void run() {
            // A null argument comes from the error and early-exit paths, and an empty list means
            // nothing was loaded; both go to fail.
            List<String> list = (List<String>) getArg();
            if (list == null || list.isEmpty()) {
                fail();
                return;
            }
            onSuccess(list);
            open();
        }
    }
}
