package paintcore;

import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import java.io.File;
import java.io.FileNotFoundException;

import io.reactivex.functions.Function;

/**
 * First step of loading a painting page's picture: the page's data id (the id of a path or file
 * cache entry, or already a file path) to the path of its image file.
 */
public class ImageProcessorA implements Function<String, String> {

    @Override
    public String apply(String dataId) throws Exception {
        CacheEntry2 entry = CacheManager.getInstance().getCache().get(dataId);
        String path = null;
        if (entry instanceof CacheEntry2.PathEntry) {
            path = ((CacheEntry2.PathEntry) entry).getPath();
        } else if (entry instanceof CacheEntry2.FileEntry) {
            path = ((CacheEntry2.FileEntry) entry).getPath();
        }
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(dataId) && new File(dataId).isFile()) {
            path = dataId;
        }
        if (TextUtils.isEmpty(path)) {
            throw new FileNotFoundException("no image for " + dataId);
        }
        return path;
    }
}
