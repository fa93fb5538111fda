package importresult;

import com.alrivik.brivanix.cache.CacheEntry;

import java.util.List;

import filemodel.FileItem;

/**
 * The outcome of a file conversion or album import, posted to the converter's presenter: the
 * format it was converted with (or the imported count), the cached image entries and the files
 * they came from.
 */
public class ImageResult {
    public final int format;
    public final List<? extends CacheEntry> entries;
    public final List<FileItem> fileItems;

    public ImageResult(int format, List<? extends CacheEntry> entries, List<FileItem> fileItems) {
        this.format = format;
        this.entries = entries;
        this.fileItems = fileItems;
    }
}
