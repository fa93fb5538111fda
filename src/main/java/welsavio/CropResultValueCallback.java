/*
 * Bridges a crop callback into a stream. It tags the result with the source entry's cache id and
 * image path, then emits it once and completes the stream.
 */
package welsavio;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.welsavio.WelsaVioImageView;
import com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry;

import reactive.Emitter2;
import stream.StreamEmitter;

public final class CropResultValueCallback implements ValueCallback {
    public final ImageCacheEntry imageCacheEntry;
    public final StreamEmitter emitter;

    public CropResultValueCallback(ImageCacheEntry imageCacheEntry, StreamEmitter emitter) {
        this.imageCacheEntry = imageCacheEntry;
        this.emitter = emitter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        WelsaVioImageView.CropResult cropResult = (WelsaVioImageView.CropResult)obj;
        // A null result is forwarded as is, without the entry's identifiers, and the stream still
        // completes.
        if (cropResult != null) {
            ImageCacheEntry imageCacheEntry = this.imageCacheEntry;
            cropResult.cacheId = imageCacheEntry.getCacheId();
            cropResult.imagePath = imageCacheEntry.getImagePath();
        }
        Emitter2 emitter = this.emitter;
        emitter.onNext(cropResult);
        emitter.onComplete();
    }
}
