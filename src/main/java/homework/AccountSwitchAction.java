package homework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import io.reactivex.functions.Function;

/**
 * Loads the image at a launch URL of the homework correct tab into the image cache, as the tab's
 * samples are (kept ten minutes); an address that gives no image ends the load with an
 * IOException. Runs off the main thread.
 */
public class AccountSwitchAction implements Function<String, CacheEntry> {

    @Override
    public CacheEntry apply(String url) throws Exception {
        Bitmap bitmap;
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode image " + url);
        }
        CacheEntry.BitmapCacheItem entry = new CacheEntry.BitmapCacheItem(10 * 60 * 1000L);
        entry.setBitmap(bitmap);
        CacheManager.getInstance().getEntryCache().put(entry);
        return entry;
    }
}
