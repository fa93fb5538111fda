/*
 * Resolves a local file path for the task's source path from the shared cache and wraps it in an
 * ImageSource for the next node. The incoming task argument is not read; the task is taken from
 * the context's global data instead.
 */
package app.study.process2;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.standard.CompleteTask;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import app.scan.model.ImageSource;

import logging.Logger2;

public class ImageFormatNode extends IProcessNode<CompleteTask, ImageSource, CompleteTask> {
    public ImageFormatNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<CompleteTask> context, @NonNull CompleteTask in, @NonNull ResultCallback<ImageSource, CompleteTask> callback) {
        CompleteTask task = (CompleteTask) context.globalData;
        String url = task.sourcePath;
        CacheEntry2 cacheEntry = CacheManager.getInstance().getCache().get(url);
        String path = null;
        // Both entry kinds expose a path. Anything else, including a null lookup, is logged by
        // class name and leaves the path null.
        if (cacheEntry instanceof CacheEntry2.CacheEntry) {
            path = ((CacheEntry2.CacheEntry) cacheEntry).getPath();
        } else if (cacheEntry instanceof CacheEntry2.ImageCacheEntry) {
            path = ((CacheEntry2.ImageCacheEntry) cacheEntry).getPath();
        } else {
            Logger2.error("not support image format " + (cacheEntry == null ? "null" : cacheEntry.getClass().getSimpleName()));
        }
        // Success is reported even when the path stayed null, so later nodes can receive a source
        // without a path.
        ImageSource source = new ImageSource(path);
        callback.onResult(true, context, source);
    }
}
