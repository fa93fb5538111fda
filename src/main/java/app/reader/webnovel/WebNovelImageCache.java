/*
 * Stores images referenced by img tags in chapter HTML in a local directory, then rewrites those
 * tags using sizes read from the stored files. downloadImages finds src values with a configurable
 * regex and hands each http or protocol-relative URL, with a file path named by the URL's MD5, to
 * ProgressService.check. It reports the resulting counts through EventService. rewriteImageTags
 * looks each URL up in an in-memory map, filled lazily from the files' decoded bounds, and
 * replaces the whole tag with one carrying a width and height. Both methods share cacheDir and the
 * file naming, so a tag is resized only once its image file exists.
 */
package app.reader.webnovel;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.norveza.platform.framework.util.Md5Utils;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.service.api.EventService;
import app.service.api.ProgressService;
import app.service.api.SwitchService;
import cms.CmsConfig;
import locator.ServiceLocator;
import storage.ReaderPaths;

public class WebNovelImageCache {
    /**
     * Maps a source URL to its decoded size and holds only sizes with positive width and height. A
     * URL whose file is missing or unreadable is looked up on disk again on every call.
     */
    private final Map<String, ImageSize> cache = new ConcurrentHashMap<>();
    private final String cacheDir;

    /**
     * The instance is created when the JVM first initializes this nested class, which happens
     * once, on the first getInstance call.
     */
    private static class InstanceHolder {
        static WebNovelImageCache instance = new WebNovelImageCache();
    }

    public static WebNovelImageCache getInstance() {
        return InstanceHolder.instance;
    }

    private WebNovelImageCache() {
        cacheDir = ReaderPaths.getImageCacheDir();
    }

    /**
     * Returns a map hit directly. Otherwise it decodes only the header (inJustDecodeBounds) of the
     * file named by the URL's MD5 and caches the size. Returns null when the file is missing,
     * fails to decode, or reports a non-positive width or height.
     */
    private ImageSize getCachedSize(String url) {
        if (cache.containsKey(url)) {
            return cache.get(url);
        } else {
            // This name must be built the same way as in downloadImages, or stored images are
            // never found.
            String fileName = Md5Utils.stringMd5(url, false);
            File file = new File(cacheDir, fileName);
            if (file.exists()) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    if (width > 0 && height > 0) {
                        String path = file.getAbsolutePath();
                        ImageSize result = new ImageSize();
                        result.url = url;
                        result.width = width;
                        result.height = height;
                        cache.put(url, result);
                        return result;
                    }
                } catch (Exception ignored) {

                }
            }

            return null;
        }
    }

    /**
     * Runs on a worker thread and handles matched images one after another, waiting on each check
     * call. The regex comes from CMS key cms_web_pic_content_regex, with a default whose group 1
     * is the src value. A configured pattern must also capture src in group 1.
     */
    @WorkerThread
    public void downloadImages(String pageUrl, String htmlTags) {
        try {
            Pattern pattern = Pattern.compile(
                    CmsConfig.getString("cms_web_pic_content_regex", "<img\\s+[^>]*src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>"), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(htmlTags);
            long elapsed = System.currentTimeMillis();
            int count = 0;
            int downloadCount = 0;
            int downloadedCount = 0;
            int failedCount = 0;
            int cacheCount = 0;

            String cacheFilePath;
            File imageFile;
            while (matcher.find()) {
                ++count;
                String src = matcher.group(1);
                if (!TextUtils.isEmpty(src) && (src.startsWith("http") || src.startsWith("//"))) {
                    ++downloadCount;
                    cacheFilePath = Md5Utils.stringMd5(src, false);
                    imageFile = new File(cacheDir, cacheFilePath);
                    int result;
                    // -1: already cached, 0: download failed, 1: downloaded
                    if (imageFile.exists() && imageFile.length() > 100L) {
                        // A file longer than 100 bytes counts as already stored; a missing or
                        // smaller file is passed to check again.
                        result = -1;
                    } else {
                        // A true result from check is counted as downloaded and false as failed.
                        result = ServiceLocator.getService(ProgressService.class)
                                .check(src, imageFile.getAbsolutePath(), pageUrl) ? 1 : 0;
                    }

                    switch (result) {
                        case -1:
                            ++cacheCount;
                            break;
                        case 0:
                            ++failedCount;
                            break;
                        case 1:
                            ++downloadedCount;
                            break;
                    }
                }
            }

            HashMap<String, String> events = new HashMap<>();
            events.put("ev_sub", "web_novel");
            events.put("url", pageUrl);
            // host is added only for a non-empty page URL, and a parse exception just leaves it
            // out.
            if (!TextUtils.isEmpty(pageUrl)) {
                try {
                    Uri uri = Uri.parse(pageUrl);
                    String host = uri.getHost();
                    events.put("host", host);
                } catch (Exception ignored) {

                }
            }

            // cost is the milliseconds since matching began, so it covers every check call made
            // above.
            events.put("cost", String.valueOf(System.currentTimeMillis() - elapsed));
            events.put("count", String.valueOf(count));
            events.put("download_count", String.valueOf(downloadCount));
            events.put("downloaded_count", String.valueOf(downloadedCount));
            events.put("failed_count", String.valueOf(failedCount));
            events.put("cache_count", String.valueOf(cacheCount));
            ServiceLocator.getService(EventService.class)
                    .trackEvent("page_virtual_debug", "", "novel_chapter_download_image_result", events);
            System.currentTimeMillis();
        } catch (Exception ignored) {

        }

    }

    /**
     * Synchronized, so rewrites on this instance run one at a time. A tag is replaced only when
     * its network URL has a known size and toImgTag returns a non-empty tag. Other tags stay in
     * place, because skipping appendReplacement leaves their text to be copied by the next append.
     * Any exception returns the original htmlTags unchanged.
     */
    @WorkerThread
    public synchronized String rewriteImageTags(String htmlTags, int targetWidth) {
        try {
            Pattern pattern = Pattern.compile(
                    CmsConfig.getString("cms_web_pic_content_regex", "<img\\s+[^>]*src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>"), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(htmlTags);
            // StringBuffer is the type that appendReplacement and appendTail take in their
            // long-standing signatures.
            StringBuffer buffer = new StringBuffer();
            while (matcher.find()) {
                String url = matcher.group(1);
                if (!TextUtils.isEmpty(url)) {
                    boolean network = url.startsWith("http") || url.startsWith("//");
                    if (network) {
                        ImageSize size = this.getCachedSize(url);
                        if (size != null) {
                            String tag = ImageSize.toImgTag(size, targetWidth);
                            if (!TextUtils.isEmpty(tag)) {
                                // The tag is quoted, so a '$' or '\' in the URL is copied
                                // literally rather than read as a group reference or an escape.
                                matcher.appendReplacement(buffer, Matcher.quoteReplacement(tag));
                            }
                        }
                    }
                }
            }

            // Copies everything after the last replaced match, including any later tags that were
            // left as they were.
            matcher.appendTail(buffer);
            return buffer.toString();
        } catch (Exception ignored) {

        }

        return htmlTags;
    }

    /**
     * url is the key used in getCachedSize, so a rewritten tag keeps the original src, not the
     * local file path.
     */
    private static class ImageSize {
        public String url;
        public int width;
        public int height;

        /**
         * Builds the replacement tag from a stored size and, for small images, the caller's
         * targetWidth.
         */
        static String toImgTag(ImageSize size, int targetWidth) {
            int width = size.width;
            int height = size.height;
            // Images taller than 100 pixels keep their real size and get pageBreak="1", but only
            // when SwitchService.isSet() is true. Otherwise the empty string makes the caller keep
            // the original tag.
            if (height > 100) {
                return ServiceLocator.getService(SwitchService.class).isSet()
                        ? String.format("<img src=\"%1$s\" height=\"%2$d\" width=\"%3$d\" pageBreak=\"%4$d\"/>", size.url, size.height, size.width, 1) : "";
            } else {
                int displayWidth = width;
                int displayHeight = height;
                // With the default threshold of 55, a 40x30 image and targetWidth 48 becomes
                // 48x48, while with targetWidth 0 it stays 40x30. A 60x30 image stays 60x30,
                // because both sides must be under the threshold.
                int threshold = CmsConfig.getInt("cms_web_novel_small_image_text_size", 55);
                // small images are drawn as a square of the given size
                if (size.width < threshold && size.height < threshold && targetWidth > 0) {
                    displayWidth = targetWidth;
                    displayHeight = targetWidth;
                }

                return String.format("<img src=\"%1$s\" height=\"%2$d\" width=\"%3$d\"/>", size.url, displayHeight, displayWidth);
            }
        }
    }
}
