package com.alrivik.brivanix.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;

/**
 * Base of every item kept by the cache: an id under which it is stored, how long it lives, and the
 * local file, url or bitmap it stands for. The nested classes are the kinds of item the callers build.
 */
public class CacheEntry2 {

    /** Default lifetime of an item: ten minutes. */
    public static final long DEFAULT_LIFETIME = 10 * 60 * 1000L;

    public String id;
    public String key;
    public String path;
    public String url;
    public String source;
    /** Encoded bytes of the item (for example JPEG data), when it holds them. */
    public byte[] data;
    /** 0 when the item was made without error, else an error code. */
    public int status;
    protected Bitmap bitmap;
    protected RectF rect;
    protected Object imageInfo;
    protected Map<String, String> extraParams;
    protected String originPath;
    protected String sourcePath;
    protected String sourceType;
    protected String sourceTab;
    protected String sourceKey;
    protected String sourceTag;
    protected String imageSource;
    protected String imageFrom;
    protected String uploadSource;
    protected String fileType;
    protected String bizType;
    protected String type;
    protected String scene;
    protected String label;
    protected String entry;
    protected String processId;
    protected String scanType;
    protected boolean persistent;
    protected int rotation;
    protected int index;
    protected int total;
    protected int pageIndex;
    protected int pageCount;
    protected long lifetime;
    protected long createTime;
    /** The question and answer of the picture, when a chat gave them. */
    protected String question;
    protected String answer;

    public CacheEntry2() {
        this(DEFAULT_LIFETIME);
    }

    public CacheEntry2(long lifetime) {
        this.lifetime = lifetime;
        this.createTime = System.currentTimeMillis();
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return path;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    public String getImagePath() {
        return path;
    }

    public void setImagePath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getLifetime() {
        return lifetime;
    }

    public void setLifetime(long lifetime) {
        this.lifetime = lifetime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }


    // ---- the same values under the other names that callers use ----

    public String getCacheId() {
        return id;
    }

    public void setCacheId(String id) {
        this.id = id;
    }

    public String getImageId() {
        return id;
    }

    public void setImageId(String id) {
        this.id = id;
    }

    public void setIdentifier(String id) {
        this.id = id;
    }

    public String getCacheKey() {
        return key;
    }

    public void setCacheKey(String key) {
        this.key = key;
    }

    public void setImageKey(String key) {
        this.key = key;
    }

    public String getLocalPath() {
        return path;
    }

    public String getCachePath() {
        return path;
    }

    public String getImageUrl() {
        return url;
    }

    public String getUri() {
        return url;
    }

    public void setExpireTime(long lifetime) {
        this.lifetime = lifetime;
    }

    public void setExpireMillis(long lifetime) {
        this.lifetime = lifetime;
    }

    public void setExpireDuration(long lifetime) {
        this.lifetime = lifetime;
    }

    public void setTtl(long lifetime) {
        this.lifetime = lifetime;
    }

    public void setTimestamp(long createTime) {
        this.createTime = createTime;
    }

    /** Kept for the app's run: a persistent item never expires. */
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    /** The area of the image that a correction found, if any. */
    public RectF getCorrectInfo() {
        return rect;
    }

    public Object getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(Object imageInfo) {
        this.imageInfo = imageInfo;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceTab() {
        return sourceTab;
    }

    public void setSourceTab(String sourceTab) {
        this.sourceTab = sourceTab;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public String getImageFrom() {
        return imageFrom;
    }

    public void setImageFrom(String imageFrom) {
        this.imageFrom = imageFrom;
    }

    /** Where the item came from: the image's origin, else its source. */
    public String getFrom() {
        return !TextUtils.isEmpty(imageFrom) ? imageFrom : source;
    }

    public String getUploadSource() {
        return uploadSource;
    }

    public void setUploadSource(String uploadSource) {
        this.uploadSource = uploadSource;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The entry (page or feature) that made the item. */
    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getScanType() {
        return scanType;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setOrientation(int rotation) {
        this.rotation = rotation;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int pageCount() {
        return pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /** The image of the item: its bitmap, else decoded from its file. */
    public Bitmap getImage() {
        return decodeBitmap(this);
    }

    /** True when the item was made without error and still lives. */
    public boolean isSuccess() {
        return status == 0;
    }

    /** True when the item lives and holds something: bytes, a bitmap or an existing file. */
    public boolean isValid() {
        if (status != 0 || isExpired()) {
            return false;
        }
        if (data != null || (bitmap != null && !bitmap.isRecycled())) {
            return true;
        }
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Frees the bitmap and bytes the item holds. */
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        data = null;
    }

    /** Takes over the description of another item (not its id, file or bytes). */
    protected void copyFrom(CacheEntry2 other) {
        url = other.url;
        key = other.key;
        source = other.source;
        rect = other.rect;
        imageInfo = other.imageInfo;
        extraParams = other.extraParams;
        originPath = other.originPath != null ? other.originPath : other.path;
        sourcePath = other.sourcePath;
        sourceType = other.sourceType;
        sourceTab = other.sourceTab;
        sourceKey = other.sourceKey;
        sourceTag = other.sourceTag;
        imageSource = other.imageSource;
        imageFrom = other.imageFrom;
        uploadSource = other.uploadSource;
        fileType = other.fileType;
        bizType = other.bizType;
        type = other.type;
        scene = other.scene;
        label = other.label;
        entry = other.entry;
        processId = other.processId;
        scanType = other.scanType;
        rotation = other.rotation;
        index = other.index;
        total = other.total;
        pageIndex = other.pageIndex;
        pageCount = other.pageCount;
    }

    /** True once the lifetime has passed; a lifetime of 0 or less never expires. */
    public boolean isExpired() {
        return !persistent && lifetime > 0 && System.currentTimeMillis() - createTime > lifetime;
    }

    /** The id, made on first use. */
    public String cacheId() {
        if (TextUtils.isEmpty(id)) {
            id = newId();
        }
        return id;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- static helpers over the shared cache ----

    /** The local file path of the cached item with this id, or null. */
    public static String getFilePath(String cacheId) {
        return CacheManager.getInstance().getCache().getFilePath(cacheId);
    }

    public static String resolvePath(String cacheId) {
        return getFilePath(cacheId);
    }

    public static String getPath(String cacheId) {
        return getFilePath(cacheId);
    }

    public static String getCachePath(String cacheId) {
        return getFilePath(cacheId);
    }

    public static String toFilePath(String cacheId) {
        return getFilePath(cacheId);
    }

    public static String toCachePath(String cacheId) {
        return getFilePath(cacheId);
    }

    /** The url of the cached item with this id, or null. */
    public static String getUrl(String cacheId) {
        CacheEntry2 entry = CacheManager.getInstance().getCache().get(cacheId);
        return entry != null ? entry.url : null;
    }

    /** The local file of the cached item with this id; a value that is no id but a file path is returned as is. */
    public static String resolve(String idOrPath) {
        if (TextUtils.isEmpty(idOrPath)) {
            return null;
        }
        String file = getFilePath(idOrPath);
        if (file != null) {
            return file;
        }
        return new File(idOrPath).exists() ? idOrPath : null;
    }

    public static String load(String idOrPath) {
        return resolve(idOrPath);
    }

    /** The cached item with this id, or null. */
    public static <T extends CacheEntry2> T get(String cacheId) {
        return CacheManager.getInstance().getCache().get(cacheId);
    }

    /** The local copy of a url when the cache holds one, else the url itself. */
    public static String fromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        CacheEntry2 entry = CacheManager.getInstance().getCache().getByKey(url);
        if (entry != null && !TextUtils.isEmpty(entry.path) && new File(entry.path).exists()) {
            return entry.path;
        }
        return url;
    }

    /** A file path in the form that requests carry: a file uri. */
    public static String encode(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        return android.net.Uri.fromFile(new File(filePath)).toString();
    }

    /** The name of the file without folder and extension, as a default name for what is made from it. */
    public static String getDefaultName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The id under which the cache holds this file path or url: the id of the item that already
     * holds it, else of a new item made for it.
     */
    public static String cacheKeyOf(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return "";
        }
        CacheStore cache = CacheManager.getInstance().getCache();
        CacheEntry2 existing = cache.getByKey(pathOrUrl);
        if (existing != null) {
            return existing.cacheId();
        }
        com.alrivik.brivanix.cache.CacheEntry.FileCacheEntry entry =
                new com.alrivik.brivanix.cache.CacheEntry.FileCacheEntry(DEFAULT_LIFETIME);
        if (new File(pathOrUrl).exists()) {
            entry.path = pathOrUrl;
        } else {
            entry.url = pathOrUrl;
        }
        entry.key = pathOrUrl;
        return cache.put(entry);
    }

    public static String createKey(String pathOrUrl) {
        return cacheKeyOf(pathOrUrl);
    }

    public static String toCacheKey(String pathOrUrl) {
        return cacheKeyOf(pathOrUrl);
    }

    public static String buildKey(String pathOrUrl) {
        return cacheKeyOf(pathOrUrl);
    }

    /** The id of a result: an item is stored, a path or url is registered, a bitmap is stored as an image. */
    public static String toCacheId(Object result) {
        if (result == null) {
            return null;
        }
        if (result instanceof CacheEntry2) {
            return CacheManager.getInstance().getCache().put((CacheEntry2) result);
        }
        if (result instanceof Bitmap) {
            return create((Bitmap) result, false).getId();
        }
        return cacheKeyOf(result.toString());
    }

    /**
     * Writes the bitmap to a cache file and keeps an image item for it; with keepBitmap the item
     * also holds the bitmap in memory.
     */
    public static ImageCacheEntry create(Bitmap bitmap, boolean keepBitmap) {
        ImageCacheEntry entry = new ImageCacheEntry(DEFAULT_LIFETIME);
        String id = entry.cacheId();
        entry.path = writeBitmap(bitmap, id);
        if (entry.path == null) {
            entry.status = 1;
        }
        if (keepBitmap) {
            entry.bitmap = bitmap;
        }
        CacheManager.getInstance().getCache().put(entry);
        return entry;
    }

    public static ImageCacheEntry createEntry(Bitmap bitmap, boolean keepBitmap) {
        return create(bitmap, keepBitmap);
    }

    public static ImageCacheEntry fromBitmap(Bitmap bitmap, boolean keepBitmap) {
        return create(bitmap, keepBitmap);
    }

    /** Decodes the bitmap of the item: its own bitmap, else its file. */
    public static Bitmap decodeBitmap(CacheEntry2 entry) {
        if (entry == null) {
            return null;
        }
        if (entry.bitmap != null && !entry.bitmap.isRecycled()) {
            return entry.bitmap;
        }
        String file = entry.path;
        if (TextUtils.isEmpty(file)) {
            file = getFilePath(entry.id);
        }
        return TextUtils.isEmpty(file) ? null : BitmapFactory.decodeFile(file);
    }

    /** Decodes the image of the cached item with this id, or of this file path. */
    public static Bitmap decodeBitmap(String idOrPath) {
        CacheEntry2 entry = get(idOrPath);
        if (entry != null) {
            return decodeBitmap(entry);
        }
        return TextUtils.isEmpty(idOrPath) ? null : BitmapFactory.decodeFile(idOrPath);
    }

    /** Writes a bitmap into a cache file as JPEG and returns the file path, or null on failure. */
    static String writeBitmap(Bitmap bitmap, String name) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File file = new File(CacheManager.getInstance().getCacheDir(), name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- kinds of item ----

    /** A general item: a file or url kept for a while. */
    public static class CacheEntry extends com.alrivik.brivanix.cache.CacheEntry {
        public CacheEntry() {
            super();
        }

        public CacheEntry(long lifetime) {
            super(lifetime);
        }
    }

    /**
     * An image kept as a file; the factories make one from another item and keep it in the cache.
     * It is a CacheEntry.CacheImageEntry, the type the image checks of the cache's readers test.
     */
    public static class ImageCacheEntry extends com.alrivik.brivanix.cache.CacheEntry.CacheImageEntry {
        public ImageCacheEntry() {
            super();
        }

        public ImageCacheEntry(long lifetime) {
            super(lifetime);
        }

        /**
         * An image item for the source item (a file, image or bitmap item) scaled by scale (1 keeps
         * the size): its image is written to a cache file when it has none or must be scaled. The
         * new item is kept in the cache.
         */
        public static CacheEntry2.ImageCacheEntry create(CacheEntry2 source, float scale) {
            CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry(source != null && source.lifetime > 0 ? source.lifetime : DEFAULT_LIFETIME);
            if (source == null) {
                entry.status = 1;
                CacheManager.getInstance().getCache().put(entry);
                return entry;
            }
            entry.copyFrom(source);
            String id = entry.cacheId();
            boolean hasFile = !TextUtils.isEmpty(source.path) && new File(source.path).exists();
            if (hasFile && scale == 1.0f) {
                entry.path = source.path;
            } else {
                Bitmap bitmap = decodeBitmap(source);
                if (bitmap != null && scale > 0 && scale != 1.0f) {
                    int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
                    int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
                    bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                }
                entry.path = writeBitmap(bitmap, id);
                if (entry.path == null) {
                    entry.status = 1;
                }
            }
            CacheManager.getInstance().getCache().put(entry);
            return entry;
        }

        public static CacheEntry2.ImageCacheEntry wrap(CacheEntry2 source, float scale) {
            return create(source, scale);
        }

        public static CacheEntry2.ImageCacheEntry from(CacheEntry2 source, float scale) {
            return create(source, scale);
        }

        public static CacheEntry2.ImageCacheEntry fromCacheEntry(CacheEntry2 source, float scale) {
            return create(source, scale);
        }

        public static CacheEntry2.ImageCacheEntry scaleEntry(CacheEntry2 source, float scale) {
            return create(source, scale);
        }

        public static CacheEntry2.ImageCacheEntry createWithScale(CacheEntry2 source, float scale) {
            return create(source, scale);
        }

        /** The file of the cached image with this id, or null. */
        public static String getCachePath(String cacheId) {
            return CacheEntry2.getFilePath(cacheId);
        }

        /** The id of an image item kept for this file path (a new item when none holds it). */
        public static String getCacheIdByPath(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return "";
            }
            CacheStore cache = CacheManager.getInstance().getCache();
            CacheEntry2 existing = cache.getByKey(filePath);
            if (existing != null) {
                return existing.cacheId();
            }
            CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry(DEFAULT_LIFETIME);
            entry.path = filePath;
            return cache.put(entry);
        }
    }

    /** An image kept in memory as a bitmap. */
    public static class BitmapCacheItem extends com.alrivik.brivanix.cache.CacheEntry.BitmapCacheItem {
        public BitmapCacheItem() {
            super();
        }

        public BitmapCacheItem(long lifetime) {
            super(lifetime);
        }
    }

    /** A file. */
    public static class FileEntry extends com.alrivik.brivanix.cache.CacheEntry.FileEntry {
        public FileEntry() {
            super();
        }

        public FileEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** A file. */
    public static class FileCacheEntry extends com.alrivik.brivanix.cache.CacheEntry.FileCacheEntry {
        public FileCacheEntry() {
            super();
        }

        public FileCacheEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** A file known by its path. */
    public static class PathEntry extends com.alrivik.brivanix.cache.CacheEntry.FileEntry {
        public PathEntry() {
            super();
        }

        public PathEntry(long lifetime) {
            super(lifetime);
        }
    }

    /** An image kept as a file. */
    public static class ImageEntry extends com.alrivik.brivanix.cache.CacheEntry.ImageCacheEntry {
        public ImageEntry() {
            super();
        }

        public ImageEntry(long lifetime) {
            super(lifetime);
        }
    }
}
