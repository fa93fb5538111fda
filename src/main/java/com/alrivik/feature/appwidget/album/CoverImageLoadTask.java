/*
 * Downloads a widget's cover images in the background, on a bounded thread pool. Each cover with a
 * preview URL becomes a CoverLoadTask sized from the manager's dp size and the screen density. The
 * results are gathered in cover order, the covers are saved if any image loaded, and the bitmaps
 * are handed to BaseAlbumAppWidgetManager.showImages on the main thread. Failures before that
 * hand-off end in manager.onLoadFailed().
 */
package com.alrivik.feature.appwidget.album;

import android.graphics.Bitmap;

import app.widget.MainThreadHelper;
import app.widget.WidgetLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.Pair;
import kotlin.ranges.RangesKt;

public final class CoverImageLoadTask implements Runnable {

    public final BaseAlbumAppWidgetManager manager;
    public final List covers;
    public final String tag;
    public final String label;
    public final String title;
    public final int widgetId;
    public final int requestCode;

    public CoverImageLoadTask(
            final BaseAlbumAppWidgetManager manager,
            final List covers,
            String tag,
            String label,
            String title,
            int widgetId,
            int requestCode) {
        this.manager = manager;
        this.covers = covers;
        this.tag = tag;
        this.label = label;
        this.title = title;
        this.widgetId = widgetId;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        BaseAlbumAppWidgetManager manager = this.manager;
        final List covers = this.covers;
        int widgetId = this.widgetId;
        int requestCode = this.requestCode;
        try {
            final List bitmaps;
            // 在后台线程中并发下载所有封面图片
            final int widgetCount = 4;
            float density = manager.context.getResources().getDisplayMetrics().density;
            Pair size = manager.getImageSizeDp();
            int width = (Integer) size.component1();
            int height = (Integer) size.component2();
            // Converts dp to px by truncating. For example, 110 dp at density 2.75 gives 302.5,
            // stored as 302.
            int targetWidth = (int) (width * density);
            int targetHeight = (int) (height * density);
            // The pool size is capped at 4: 2 covers give 2 threads and 6 give 4. With no covers
            // the size is 0, newFixedThreadPool throws IllegalArgumentException, and the outer
            // catch calls onLoadFailed.
            ExecutorService executorService = Executors.newFixedThreadPool(RangesKt.coerceAtMost(covers.size(), widgetCount));
            final List<Future> futures = new ArrayList<>();
            for (Object c : covers) {
                BaseAlbumAppWidgetManager.CoverItemBean cover = (BaseAlbumAppWidgetManager.CoverItemBean) c;
                String previewUrl = cover.getPreview_url();
                Future future = null;
                // A cover without a preview URL adds a null future. The null keeps the futures
                // list in the same order as covers, and it is skipped when results are collected.
                if (previewUrl != null && previewUrl.length() != 0) {
                    // Center offsets are shifted by 0.5. A center of (0.1, -0.2) becomes (0.6,
                    // 0.3), and a missing center gives (0.5, 0.5).
                    float posX = cover.getCenter_position() != null ? cover.getCenter_position().getX() : 0.0f;
                    float cx = 0.5f + posX;
                    float cy = 0.5f + (cover.getCenter_position() != null ? cover.getCenter_position().getY() : 0.0f);
                    future = executorService.submit(new CoverLoadTask(manager, cover, cx, cy, targetWidth, targetHeight));
                }
                futures.add(future);
            }
            // 等待所有下载任务完成，并收集成功的 Bitmap

            final List bits = new ArrayList();
            bitmaps = bits;
            // get() blocks until each download finishes. A failed or null result is dropped, so
            // bitmaps holds only successes, in cover order, and may be shorter than covers.
            for (Future future : futures) {
                try {
                    if (future != null) {
                        Bitmap bitmap = (Bitmap) future.get();
                        if (bitmap != null) {
                            bits.add(bitmap);
                        }
                    }
                } catch (Exception e) {
                    WidgetLogger.appendLog(manager.getLogTag() + ",downloadImage error: " + e.getMessage());
                }
            }
            // The pool is shut down only after every future has been waited on.
            executorService.shutdown();
            boolean hasFailed = bits.isEmpty();
            // Covers are saved only when at least one image loaded, so a total failure keeps what
            // was saved before.
            if (!hasFailed) {
                manager.saveCovers(covers, tag, label, title);
            }
            // showImages is posted even when the list is empty, so the main thread also handles
            // the case where every download failed. Exceptions thrown there are outside this try.
            MainThreadHelper.postToMain(() -> {
                // UI操作必须在主线程中执行
                BaseAlbumAppWidgetManager.showImages(bitmaps, manager, widgetId, requestCode, label, title, tag);
            });
        } catch (Exception e) {
            manager.onLoadFailed();
            WidgetLogger.appendLog(manager.getLogTag() + ",loadAndDisplayImages error: " + e.getMessage());
        }
    }
}
