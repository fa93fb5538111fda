/*
 * Rx mapping step that takes a (time, image path) pair, saves a cache entry for the path, and
 * builds a LatestPictureResult. The result has error code 0, the time, the original path as uri,
 * and the path returned by the cache save.
 */
package app.galvatia;

import android.util.Pair;

import com.alrivik.brivanix.album.UserLatestPicHelper;
import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;

import io.reactivex.functions.Function;

public final class LatestPhotoMapper implements Function<Pair<Long, String>, UserLatestPicHelper.LatestPictureResult> {
    @Override
    public UserLatestPicHelper.LatestPictureResult apply(Pair<Long, String> stringLongPair) {
        // The entry is created with the fixed value 600000L, and its path is set to the image path
        // from the pair.
        CacheEntry cacheEntry = new CacheEntry(600000L);
        cacheEntry.setPath(stringLongPair.second);
        // save returns the path stored as the result's path, while uri keeps the original
        // MediaStore path.
        String filePath = CacheManager.getInstance().getCache().save(cacheEntry);

        UserLatestPicHelper.LatestPictureResult object = new UserLatestPicHelper.LatestPictureResult();
        object.errorCode = 0;
        object.time = stringLongPair.first;
        object.uri = stringLongPair.second;
        object.path = filePath;
        return object;
    }
}
