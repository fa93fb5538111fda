/*
 * Maps an image cache entry to an asynchronous stream. The stream's producer runs the crop task on
 * that entry with the stored parameters and hands it the stream's emitter to deliver the result.
 */
package welsavio;

import com.alrivik.feature.study.edit.welsavio.WelsaVioImageView;
import com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry;

import stream.AsyncStream;

import functional.Function2;

public final class CropImageMapper implements Function2 {
    public final WelsaVioImageView.CropTask cropTask;
    public final WelsaVioImageView.CropParams cropParams;

    public CropImageMapper(WelsaVioImageView.CropTask cropTask, WelsaVioImageView.CropParams cropParams) {
        this.cropTask = cropTask;
        this.cropParams = cropParams;
    }

    @Override
    public final Object apply(Object obj) {
        // The input must be an ImageCacheEntry; any other type fails this cast with a
        // ClassCastException.
        ImageCacheEntry imageCacheEntry = (ImageCacheEntry)obj;
        WelsaVioImageView.CropTask cropTask = this.cropTask;
        WelsaVioImageView.CropParams cropParams = this.cropParams;
        return AsyncStream.create(emitter -> WelsaVioImageView.CropTask.runCrop(
            cropTask,
            imageCacheEntry,
            cropParams,
            emitter));
    }
}
