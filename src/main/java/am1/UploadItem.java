package am1;

import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * One file of a file conversion: the url its upload got, the urls of the images the conversion
 * produced for it, and the cache entries those images were fetched into.
 */
public class UploadItem {

    /** The uploaded file's url; null until the upload succeeds. */
    public String uploadUrl;

    /** The urls of the result images; null or empty when there are none. */
    public List<String> imageUrls;

    /** The result images fetched into the local cache, in the order of {@link #imageUrls}. */
    public List<CacheEntry2.CacheEntry> cacheEntries = new ArrayList<>();
}
