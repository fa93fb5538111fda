package pagecache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import container.PagePathResolver;

/**
 * The in-memory page cache of one scan session; it also remembers the remote url of an image id
 * once the image is uploaded. Safe to use from several threads.
 */
public class PageCacheWriterImpl implements PageCacheWriter, PagePathResolver {

    /** One page's entry. */
    public static final class Page {
        public int width;
        public int height;
        public String imagePath;
        public String imageId;
    }

    private final List<Page> pages = new ArrayList<>();
    private final Map<String, String> imageUrls = new HashMap<>();

    @Override
    public synchronized void setPageSize(int width, int height) {
        Page page = new Page();
        page.width = width;
        page.height = height;
        pages.add(page);
    }

    @Override
    public synchronized void write(int index, String imagePath, String imageId) {
        if (index < 0) {
            return;
        }
        while (pages.size() <= index) {
            pages.add(new Page());
        }
        Page page = pages.get(index);
        page.imagePath = imagePath;
        page.imageId = imageId;
    }

    @Override
    public synchronized int getPageCount() {
        return pages.size();
    }

    /** The image path cached for the page at index; null while none is cached. */
    @Override
    public synchronized String resolve(int index, String originalPath) {
        return index >= 0 && index < pages.size() ? pages.get(index).imagePath : null;
    }

    /** Remembers the remote url of an image id. */
    public synchronized void put(String imageId, String url) {
        if (imageId != null) {
            imageUrls.put(imageId, url);
        }
    }
}
