/*
 * Converts an async file result into an image cache entry at scale 1.0 built from the file's
 * absolute path, or returns null when the result failed.
 */
package welsavio;

import java.io.File;

import com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry;

import async.AsyncResult;

import functional.Function2;

public final class FileToImageMapper implements Function2 {
    @Override
    public final Object apply(Object obj) {
        AsyncResult asyncResult = (AsyncResult)obj;
        ImageCacheEntry tempEntry;
        if (asyncResult.isSuccess()) {
            String path = ((File)asyncResult.getResult()).getAbsolutePath();
            tempEntry = new ImageCacheEntry();
            tempEntry.setFilePath(path);
            // The returned entry is the createWithScale result built from the temporary entry that
            // holds the path.
            tempEntry = ImageCacheEntry.createWithScale(tempEntry, 1.0f);
        } else {
            tempEntry = null;
        }
        return tempEntry;
    }
}
