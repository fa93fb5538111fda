/*
 * Holds the options for opening the reader, normally filled through Builder. The constructor calls
 * the event service's uploadDataLaHuoLogEvent and then copies each builder field once; a null
 * builder skips both steps and leaves the field defaults. After construction, a few setters change
 * single fields, getters read them, and toMap collects all non-null fields by reflection. FROM
 * lists source tags, and OpenCallback carries a success notice with a location url.
 */
package com.uc.application.novel.readerbusiness.entry;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.uc.application.novel.adapter.NovelSDKEngine;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开阅读器的配置信息
 */
@Keep
public class OpenReaderConfig {

    /**
     * UNKNOWN survives only with a null builder; a builder whose from was never set copies null
     * over it.
     */
    @FROM
    private String from = FROM.UNKNOWN;
    /**
     * 阅读器类型
     */
    private int type = 4;
    /**
     * 阅读类型
     */
    private int readType = 0;
    /**
     * 本地小说的novelId
     */
    private String bookId;
    /**
     * 跳转章节id
     */
    private String chapterId;
    /**
     * start——设置位置高亮起始位置
     */
    private int highlightPos = -1;
    /**
     * 设置高亮文字的长度
     */
    private int highlightLength = 0;
    /**
     * 是否自动展示目录框
     */
    private boolean autoOpenCatalog;
    /**
     * Defaults to false here but to true in Builder, so it is true in a built config unless
     * setEnableCover(false) was called, and false with a null builder.
     */
    private boolean enableCover;
    /**
     * 额外扩展字典
     */
    private Object extraInfo;
    /**
     * 非本地书籍
     */
    private String sourceBookId;
    private String sourceChapterId;
    private boolean isChapterHead;
    private String uniqueCatalogUrl;
    private boolean nativeWebDalmeRia;
    /**
     * Same default as Builder, so animated is false only when setAnimated(false) was called.
     */
    private boolean animated = true;
    private int autoOpenDownload = 0;
    /**
     * Stays 0 unless the builder set it; nothing here reads the clock.
     */
    private long startTs;
    /**
     * Holds the builder's map reference, so later changes to that map show through here.
     */
    private Map<String, Object> extraMap;

    /**
     * Stored and returned only; nothing in this class calls onSuccess.
     */
    private OpenCallback openCallback;
    public static final String KEY_DIRECT_OPEN = "direct_open";
    public static final String KEY_ANIMATED = "animated";
    public static final String KEY_HID = "hid";

    /**
     * Copies field by field, so a field added to both classes must also be copied here, or a built
     * config keeps the field default whatever the builder held.
     */
    public OpenReaderConfig(Builder builder) {
        if (builder != null) {
            // Called once per construction with a non-null builder, before any field is copied, so
            // building two configs calls it twice.
            NovelSDKEngine.getInstance().getEventService().uploadDataLaHuoLogEvent();
            from = builder.from;
            type = builder.type;
            readType = builder.readType;
            bookId = builder.bookId;
            sourceBookId = builder.sourceBookId;
            chapterId = builder.chapterId;
            sourceChapterId = builder.sourceChapterId;
            enableCover = builder.enableCover;
            autoOpenCatalog = builder.autoOpenCatalog;
            highlightPos = builder.highlightPos;
            highlightLength = builder.highlightLength;
            isChapterHead = builder.isChapterHead;
            animated = builder.animated;
            autoOpenDownload = builder.autoOpenDownload;
            extraInfo = builder.extraInfo;
            nativeWebDalmeRia = builder.nativeWebDalmeRia;
            openCallback = builder.openCallback;
            uniqueCatalogUrl = builder.uniqueCatalogUrl;
            startTs = builder.startTs;
            extraMap = builder.extraMap;
        }
    }

    public interface OpenCallback {
        void onSuccess(String locationUrl);
    }

    /**
     * Marks the from fields, with its constants as the expected tags. It declares no retention, so
     * it gets class retention, and nothing here checks that from is one of these values.
     */
    public @interface FROM {
        String BOOKSHELF = "bookshelf";
        String SIMILAR = "similar_rec";
        String UNKNOWN = "unknown";
        String SEARCH_NATIVE = "native_search";
        String USER_CENTER = "user_center";
        String BOOKSTORE = "bookstore";
        String HISTORY = "history";
        String RESTORE = "restore";
        String BIG_SEARCH = "big_search";
        String CLOUD_DRIVE = "cloud_alvania";
        String BOOK_SHELF_HISTORY = "bookshelf_his";
        String BOOK_STORE_HISTORY = "bookstore_his";
        String CHAPTER_END_REC = "chapter_end_rec";
        String LAST_CHAPTER_REC = "last_chapter_rec";
        String BU_WANG = "buwang";
        String LA_HUO = "la_huo";
        String BOOKSHELF_REC = "bookshelf_rec";
        String BOOKSHELF_CHANGE_SOURCE = "bookshelf_change_source";
        String QK_HISTORY_NOVEL = "qk_history_novel";
    }

    /**
     * SUCCESS is the only code declared, with value 0.
     */
    public @interface Code {
        int SUCCESS = 0;
    }

    public Map<String, Object> getExtraMap() {
        return extraMap;
    }

    public boolean isAutoOpenCatalog() {
        return autoOpenCatalog;
    }

    public boolean isEnableCover() {
        return enableCover;
    }

    /**
     * Returns -1 unless a start was set through Builder; highlightLength then defaults to 0.
     */
    public int getHighlightPos() {
        return highlightPos;
    }

    public int getHighlightLength() {
        return highlightLength;
    }

    /**
     * Defaults to 4 in both this class and Builder.
     */
    public int getType() {
        return type;
    }

    public int getReadType() {
        return readType;
    }

    public boolean isNativeWebDalmeRia() {
        return nativeWebDalmeRia;
    }

    public int getAutoOpenDownload() {
        return autoOpenDownload;
    }

    public boolean isAnimated() {
        return animated;
    }

    public String getSourceBookId() {
        return sourceBookId;
    }

    public String getSourceChapterId() {
        return sourceChapterId;
    }

    public boolean isChapterHead() {
        return isChapterHead;
    }

    public String getUniqueCatalogUrl() {
        return uniqueCatalogUrl;
    }

    public OpenCallback getOpenCallback() {
        return openCallback;
    }

    public String getFrom() {
        return from;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * Typed Object, so callers must cast; AudioBookOpenTask stores a JSONObject here.
     */
    public Object getExtraInfo() {
        return extraInfo;
    }

    public long getStartTs() {
        return startTs;
    }

    /**
     * Unlike the other setters here, returns this so calls can be chained.
     */
    public OpenReaderConfig setFrom(String from) {
        this.from = from;
        return this;
    }

    /**
     * Changes only this config; the Builder it was made from keeps its old value.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSourceBookId(String sourceBookId) {
        this.sourceBookId = sourceBookId;
    }

    public void setUniqueCatalogUrl(String uniqueCatalogUrl) {
        this.uniqueCatalogUrl = uniqueCatalogUrl;
    }

    /**
     * Returns a fresh Builder; the builder must still be passed to the constructor to get a
     * config.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Keys are the Java field names, so renaming a field renames its key. getDeclaredFields also
     * returns the static KEY_ constants, which field.get reads as statics, so they are always in
     * the map. Primitive fields box to non-null values and always appear, even at 0 or false; only
     * null object fields are left out. For example, a config built with only setBookId("b") holds
     * bookId, type 4 and highlightPos -1, but has no from or chapterId key.
     */
    @NonNull
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        Field[] fields = OpenReaderConfig.class.getDeclaredFields();
        if (fields != null) {
            for (Field field : fields) {
                try {
                    // Reading a private field is allowed here because the call comes from this
                    // class itself; a field that still throws is simply left out.
                    if (field.get(this) != null) {
                        map.put(field.getName(), field.get(this));
                    }

                } catch (IllegalAccessException ignore) {
                }
            }
        }
        // HashMap gives no key order, so callers should not rely on one.
        return map;
    }

    /**
     * The constructor reads Builder values only when it runs. Changing the builder afterwards does
     * not touch a config already built, except through shared objects such as extraMap or
     * extraInfo.
     */
    public static class Builder {
        /**
         * 阅读器类型
         */
        private int type = 4;
        /**
         * 来源类型
         */
        @FROM
        private String from;
        /**
         * 阅读类型
         */
        private int readType = 0;
        /**
         * 本地小说的novelId
         */
        private String bookId;
        /**
         * 跳转章节id
         */
        private String chapterId;
        /**
         * 是否显示图书封面
         */
        private boolean enableCover = true;
        /**
         * 是否自动展示目录框
         */
        private boolean autoOpenCatalog = false;
        private boolean isChapterHead = false;
        /**
         * start——设置位置高亮起始位置
         */
        private int highlightPos = -1;
        /**
         * 设置高亮文字的长度
         */
        private int highlightLength = 0;

        /**
         * Defaults to false; AudioBookOpenTask sets it to true.
         */
        private boolean nativeWebDalmeRia;

        /**
         * 非本地书籍
         */
        private String sourceBookId;
        private String sourceChapterId;
        /**
         * 额外扩展字典
         */
        private Object extraInfo;
        /**
         * openCallback and extraMap default to null and reach the config as the same references.
         */
        private OpenCallback openCallback;
        private Map<String, Object> extraMap;

        private String uniqueCatalogUrl;
        private boolean animated = true;
        private int autoOpenDownload = 0;
        /**
         * 打开阅读器的时间
         */
        private long startTs;

        /** Same as {@link #setFrom2}, under the name most callers use. */
        public Builder setFrom(String from) {
            return setFrom2(from);
        }

        /** Same as {@link #setBookId2}. */
        public Builder setBookId(String bookId) {
            return setBookId2(bookId);
        }

        /** Same as {@link #setSourceBookId2}. */
        public Builder setSourceBookId(String sourceBookId) {
            return setSourceBookId2(sourceBookId);
        }

        /** Same as {@link #setUniqueCatalogUrl2}. */
        public Builder setUniqueCatalogUrl(String uniqueCatalogUrl) {
            return setUniqueCatalogUrl2(uniqueCatalogUrl);
        }

        /** Same as {@link #setExtraInfo2}. */
        public Builder setExtraInfo(Object extraInfo) {
            return setExtraInfo2(extraInfo);
        }

        /**
         * Builder has no default for from, so a builder that never calls this gives the config a
         * null from, not UNKNOWN.
         */
        public Builder setFrom2(String from) {
            this.from = from;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setReadType(int readType) {
            this.readType = readType;
            return this;
        }

        public Builder setBookId2(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder setSourceBookId2(String sourceBookId) {
            this.sourceBookId = sourceBookId;
            return this;
        }

        public Builder setChapterId(String chapterId) {
            this.chapterId = chapterId;
            return this;
        }

        public Builder setSourceChapterId(String sourceChapterId) {
            this.sourceChapterId = sourceChapterId;
            return this;
        }

        public Builder setEnableCover(boolean enableCover) {
            this.enableCover = enableCover;
            return this;
        }

        public Builder setAutoOpenCatalog(boolean autoOpenCatalog) {
            this.autoOpenCatalog = autoOpenCatalog;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * Any int is taken; no range check is made.
         */
        public Builder setAutoOpenDownload(int autoOpenDownload) {
            this.autoOpenDownload = autoOpenDownload;
            return this;
        }

        public Builder setChapterHead(boolean chapterHead) {
            isChapterHead = chapterHead;
            return this;
        }

        /**
         * No length is checked alongside this; setting only the position leaves highlightLength at
         * 0.
         */
        public Builder setHighlightPos(int highlightPos) {
            this.highlightPos = highlightPos;
            return this;
        }

        public Builder setUniqueCatalogUrl2(String uniqueCatalogUrl) {
            this.uniqueCatalogUrl = uniqueCatalogUrl;
            return this;
        }

        public Builder setHighlightLength(int highlightLength) {
            this.highlightLength = highlightLength;
            return this;
        }

        public Builder setNativeWebDalmeRia(boolean nativeWebDalmeRia) {
            this.nativeWebDalmeRia = nativeWebDalmeRia;
            return this;
        }

        /**
         * Accepts any Object and keeps the reference as given.
         */
        public Builder setExtraInfo2(Object extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder setExtraMap(Map<String, Object> extraMap) {
            this.extraMap = extraMap;
            return this;
        }

        public Builder setOpenCallback(OpenCallback openCallback) {
            this.openCallback = openCallback;
            return this;
        }

        /**
         * The caller supplies the time; the builder never reads the clock.
         */
        public Builder setStartTs(long startTs) {
            this.startTs = startTs;
            return this;
        }
    }
}
