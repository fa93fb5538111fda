package com.alrivik.feature.study.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.detector.qsdetector.QRDetectResult;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state handed to a camera result window: which tab it belongs to, the cached entry or bitmap it
 * shows, its config and request params (one store keyed by the key name), stat params and extras.
 * Setters return the concrete builder (T) so that subclasses chain them with their own setters.
 */
public class CameraResultState<T extends CameraResultState<T>> implements Config {

    public static final ConfigKey<Boolean> KEY_FLAG = ConfigKey.of("camera.result.flag", Boolean.class);
    public static final ConfigKey<Boolean> KEY_CROPPED = ConfigKey.of("camera.result.cropped", Boolean.class);
    public static final ConfigKey<Boolean> KEY_BACK_TO_CROP = ConfigKey.of("camera.result.back_to_crop", Boolean.class);
    public static final ConfigKey<Boolean> FROM_CROP = ConfigKey.of("camera.result.from_crop", Boolean.class);
    public static final ConfigKey<Boolean> FROM_CAMERA = ConfigKey.of("camera.result.from_camera", Boolean.class);
    public static final ConfigKey<Boolean> BACK_TO_CAMERA = ConfigKey.of("camera.result.back_to_camera", Boolean.class);
    public static final ConfigKey<Boolean> SAVE_HISTORY = ConfigKey.of("camera.result.save_history", Boolean.class);

    /** What a result host hands to the controllers it opens: the entry it shows. */
    public interface CameraResultHost {
        CacheEntry2 getCacheEntry();
    }

    /** Switches of the result page; a disabled or inactive page does not start its own search. */
    public static class Options {
        private boolean enabled = true;
        private boolean active = true;

        public Options setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public Options setActive(boolean active) {
            this.active = active;
            return this;
        }

        public boolean isActive() {
            return active;
        }
    }

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final HashMap<String, String> statParams = new HashMap<>();
    private final HashMap<String, String> extras = new HashMap<>();
    private final Options options = new Options();
    private CameraSubTabID tabId;
    private CacheEntry2 cacheEntry;
    private CacheEntry2 imageCache;
    private CacheEntry.BitmapCacheItem bitmapItem;
    private Object resultData;
    private String sourceTag;
    private String sourcePath;
    private String cacheKey;
    private String imagePath;
    private Map<String, String> translateParams;
    private Object imageRequest;
    private Object resultConfig;
    private String entryTitle;
    private String traceId;
    private String sessionId;
    private String preRenderId;
    private Object preRender;
    private boolean loading;
    private boolean cacheEnabled = true;
    private long startTime;

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    // ---- config and params: one store, keyed by the key name ----

    public T put(@NonNull Config.Key key, @Nullable Object value) {
        if (value == null) {
            values.remove(key.getName());
        } else {
            values.put(key.getName(), value);
        }
        return self();
    }

    public T set(@NonNull Config.Key key, @Nullable Object value) {
        return put(key, value);
    }

    public T putConfig(@NonNull Config.Key key, @Nullable Object value) {
        return put(key, value);
    }

    public T withConfig(@NonNull Config.Key key, @Nullable Object value) {
        return put(key, value);
    }

    public T putParam(@NonNull Config.Key key, @Nullable Object value) {
        return put(key, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V getValue(@NonNull ConfigKey<V> key, V defaultValue) {
        Object value = values.get(key.getName());
        return value != null ? (V) value : defaultValue;
    }

    public <V> V getParam(@NonNull ConfigKey<V> key, V defaultValue) {
        return getValue(key, defaultValue);
    }

    public <V> V getConfig(@NonNull ConfigKey<V> key, V defaultValue) {
        return getValue(key, defaultValue);
    }

    public boolean contains(@NonNull Config.Key key) {
        return values.containsKey(key.getName());
    }

    public boolean isFromCrop() {
        return getValue(FROM_CROP, false) || getValue(KEY_CROPPED, false);
    }

    public boolean isFromCamera() {
        return getValue(FROM_CAMERA, !isFromCrop());
    }

    // ---- stat params and extras ----

    public HashMap<String, String> getStatParams() {
        return statParams;
    }

    public T setStatParams(@Nullable Map<String, String> params) {
        if (params != null) {
            statParams.putAll(params);
        }
        return self();
    }

    public T setExtraParams(@Nullable Map<String, String> params) {
        if (params != null) {
            extras.putAll(params);
        }
        return self();
    }

    public HashMap<String, String> getExtraParams() {
        return extras;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public Map<String, String> getExtraMap() {
        return extras;
    }

    /** The context sent along with requests for this result: its stat params plus its extras. */
    public HashMap<String, String> getContext() {
        HashMap<String, String> context = new HashMap<>(statParams);
        context.putAll(extras);
        return context;
    }

    // ---- tab ----

    public T setTabId(CameraSubTabID tabId) {
        this.tabId = tabId;
        return self();
    }

    public T setTab(CameraSubTabID tabId) {
        return setTabId(tabId);
    }

    public T setSubTab(CameraSubTabID tabId) {
        return setTabId(tabId);
    }

    // ---- window ----

    /** Whether the result window opens with its enter animation (true unless set otherwise). */
    private boolean animated = true;

    public T setAnimated(boolean animated) {
        this.animated = animated;
        return self();
    }

    public boolean isAnimated() {
        return animated;
    }

    public T setSubTabId(CameraSubTabID tabId) {
        return setTabId(tabId);
    }

    public T setSubtabId(CameraSubTabID tabId) {
        return setTabId(tabId);
    }

    public CameraSubTabID getTabId() {
        return tabId;
    }

    public CameraSubTabID getCameraTabID() {
        return tabId;
    }

    /** The tab params the result was opened with (tab and sub tab). */
    public CameraSubTabID getParams() {
        return tabId;
    }

    // ---- the image ----

    public T setCacheEntry(CacheEntry2 cacheEntry) {
        this.cacheEntry = cacheEntry;
        return self();
    }

    public T withCacheEntry(CacheEntry2 cacheEntry) {
        return setCacheEntry(cacheEntry);
    }

    /** The entry shown, typed as the caller reads it (the entry set is always a CacheEntry2). */
    @SuppressWarnings("unchecked")
    public <E extends CacheEntry2> E getCacheEntry() {
        return (E) cacheEntry;
    }

    public T setImageCache(CacheEntry2 imageCache) {
        this.imageCache = imageCache;
        return self();
    }

    public T setImageEntry(CacheEntry2 imageEntry) {
        return setImageCache(imageEntry);
    }

    /** The entry the result was made from: the image cache, else the cache entry. */
    public CacheEntry2 getImageCache() {
        return imageCache;
    }

    /** The entry a new crop starts from: the image cache, else the cache entry. */
    public CacheEntry2 getCropSource() {
        return imageCache != null ? imageCache : cacheEntry;
    }

    public T setBitmapItem(CacheEntry.BitmapCacheItem bitmapItem) {
        this.bitmapItem = bitmapItem;
        return self();
    }

    public T setCacheItem(CacheEntry.BitmapCacheItem bitmapItem) {
        return setBitmapItem(bitmapItem);
    }

    public CacheEntry.BitmapCacheItem getCacheItem() {
        return bitmapItem;
    }

    public CacheEntry.BitmapCacheItem getResultBitmapItem() {
        return bitmapItem;
    }

    /** What the result shows: the cache entry, else the bitmap, else the image cache. */
    public Object getResultData() {
        if (resultData != null) {
            return resultData;
        }
        if (cacheEntry != null) {
            return cacheEntry;
        }
        return bitmapItem != null ? bitmapItem : imageCache;
    }

    public T setResultData(Object resultData) {
        this.resultData = resultData;
        return self();
    }

    /** The image cache id of the cropped picture, for the result page to ask for it. */
    public T setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public T setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
        return self();
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /** The source image file, or null when no path was set. */
    @Nullable
    public File getSourceImage() {
        return sourcePath == null || sourcePath.isEmpty() ? null : new File(sourcePath);
    }

    public T setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return self();
    }

    public String getImagePath() {
        return imagePath;
    }

    /** The image a new crop opens with: the image cache, else the cache entry. */
    public CacheEntry2 getImageData() {
        return getCropSource();
    }

    /** The pending load of the image, started before the window opens. */
    public T setImageRequest(Object imageRequest) {
        this.imageRequest = imageRequest;
        return self();
    }

    public Object getImageRequest() {
        return imageRequest;
    }

    /** The tab's result page config. */
    public T setResultConfig(Object resultConfig) {
        this.resultConfig = resultConfig;
        return self();
    }

    public Object getResultConfig() {
        return resultConfig;
    }

    /** Source and target language of a translation result; null for other tabs. */
    public T setTranslateParams(@Nullable Map<String, String> translateParams) {
        this.translateParams = translateParams;
        return self();
    }

    @Nullable
    public Map<String, String> getTranslateParams() {
        return translateParams;
    }

    // ---- naming, trace and page ----

    public T setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return self();
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public T setEntryTitle(String entryTitle) {
        this.entryTitle = entryTitle;
        return self();
    }

    public String getEntryTitle() {
        return entryTitle;
    }

    public T setTraceId(String traceId) {
        this.traceId = traceId;
        return self();
    }

    public String getTraceId() {
        return traceId;
    }

    public T setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return self();
    }

    public String getSessionId() {
        return sessionId;
    }

    public T setStartTime(long startTime) {
        this.startTime = startTime;
        return self();
    }

    public long getStartTime() {
        return startTime;
    }

    public T setPreRenderId(String preRenderId) {
        this.preRenderId = preRenderId;
        return self();
    }

    public String getPreRenderId() {
        return preRenderId;
    }

    public T setPreRender(Object preRender) {
        this.preRender = preRender;
        return self();
    }

    public Object getPreRender() {
        return preRender;
    }

    /** A web view rendered ahead for this result. */
    public T setPreRenderWeb(Object preRenderWeb) {
        return setPreRender(preRenderWeb);
    }

    public boolean isPreRender() {
        return preRender != null || (preRenderId != null && !preRenderId.isEmpty());
    }

    public Options getOptions() {
        return options;
    }

    public Options getCacheOptions() {
        return options;
    }

    public T setLoading(boolean loading) {
        this.loading = loading;
        return self();
    }

    public boolean isLoading() {
        return loading;
    }

    public T setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return self();
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /** A result made from a cropped image: the image path, its request and the answer fetched ahead. */
    public static class CropResult extends CameraResultState<CropResult> {
        private String pageContext;
        private int currentIndex;
        private Boolean singleQuestion;
        private StudyNativeRequestHepler.ImageProcessParam processParam;
        private StudyNativeRequestHepler.NativeRequestParam<?> requestBuilder;
        private ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> answerFuture;

        public CropResult setPageContext(String pageContext) {
            this.pageContext = pageContext;
            return this;
        }

        public String getPageContext() {
            return pageContext;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public CropResult setSingleQuestion(Boolean singleQuestion) {
            this.singleQuestion = singleQuestion;
            return this;
        }

        public Boolean isSingleQuestion() {
            return singleQuestion;
        }

        public CropResult setImageProcessParam(StudyNativeRequestHepler.ImageProcessParam processParam) {
            this.processParam = processParam;
            return this;
        }

        public StudyNativeRequestHepler.ImageProcessParam getProcessParam() {
            return processParam;
        }

        public CropResult setRequestParam(StudyNativeRequestHepler.NativeRequestParam<?> requestBuilder) {
            this.requestBuilder = requestBuilder;
            return this;
        }

        public StudyNativeRequestHepler.NativeRequestParam<?> getRequestBuilder() {
            return requestBuilder;
        }

        public Map<String, String> getRequestContext() {
            return getContext();
        }

        public CropResult setPrefetchResult(ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> answerFuture) {
            this.answerFuture = answerFuture;
            return this;
        }

        public ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> getAnswerFuture() {
            return answerFuture;
        }
    }

    /** A result opened from a camera tab with its config. */
    public static class ResultConfigProvider extends CameraResultState<ResultConfigProvider> {
        private QRDetectResult qrResult;

        /** The QR codes found in the shot, for the result page to offer. */
        public ResultConfigProvider setQrResult(QRDetectResult qrResult) {
            this.qrResult = qrResult;
            return this;
        }

        public QRDetectResult getQrResult() {
            return qrResult;
        }
    }
}
