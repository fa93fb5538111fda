/*
 * Opens the study camera's crop window and defines the builder that carries everything the window
 * and the later result page need. onMessage checks the message id, the payload type and that an
 * activity and window manager exist. It then builds the presenter and the window, links each to
 * the other, pushes the window and only afterwards hands the picture to the crop view. The builder
 * keeps typed values in a ConfigStore, a few plain fields and flags, and one detection state that
 * every detection accessor returns. Its subclasses re-declare some setters so a chain keeps the
 * subclass type.
 */
package com.alrivik.feature.study.crop;

import android.app.Activity;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.config.Config.ConfigKey;
import com.alrivik.feature.study.main.config.ConfigStore;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.google.common.util.concurrent.ListenableFuture;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cameraparams.CameraParamKeys;
import cameraparams.ConfigKeys;

/**
 * Opens the study camera's crop window. MSG_OPEN_CAMERA_CROP_WINDOW carries the
 * {@link CameraCropBuilder} that describes the crop: the picture, the tab it was taken on, the
 * request the crop result is sent with and the typed parameters the crop page and the result page
 * read.
 */
public class CameraCropController extends BaseController {

    /**
     * Each guard returns without a trace, so a wrong message id, a missing or non-builder payload,
     * or a missing activity or window manager opens nothing.
     */
    @Override
    public void onMessage(int msgId, Message msg) {
        if (msgId != MessageDef.MSG_OPEN_CAMERA_CROP_WINDOW) {
            return;
        }
        if (msg == null || !(msg.obj instanceof CameraCropBuilder)) {
            return;
        }
        Activity activity = getActivity();
        WindowManager2 windowManager = getWindowManager();
        if (activity == null || windowManager == null) {
            return;
        }
        CameraCropBuilder builder = (CameraCropBuilder) msg.obj;
        // The presenter is built from the builder and the window manager, and the window from the
        // presenter. The two setters after that finish the two-way link, because neither
        // constructor can receive an object that does not exist yet.
        CameraCropPresenter presenter = new CameraCropPresenter(builder, windowManager);
        CameraCropWindow window = new CameraCropWindow(activity, builder, presenter);
        window.setWindowCallBacks(presenter);
        presenter.setWindow(window);
        // The window is pushed before any picture is set, so the crop view below is reached
        // through a window that is already on the stack.
        windowManager.pushWindow(window, false);
        // The crop view shows the picture the crop was opened with: its bitmap (turned by its
        // rotation) or, for a picture on file, the file.
        CacheEntry2 image = builder.getImageCache();
        // A bitmap takes precedence: an entry with both a bitmap and a path is shown from the
        // bitmap and its path is ignored. A null entry, or one with neither, leaves the crop view
        // without a picture from here.
        if (image != null && image.getBitmap() != null) {
            window.getCropView().showCroppedBitmap(image.getBitmap(), image.getRotation());
        } else if (image != null && image.getPath() != null) {
            window.getCropView().setLocalCropImage(image.getPath());
        }
    }

    /** The rotation a picture is shown with, in degrees. */
    public interface RotationInfo {
        /**
         * The builder's implementation returns the same ConfigKeys.ROTATION value from both
         * getters, 0 when it is unset.
         */
        int getDegrees();

        int getRotation();
    }

    /** Adds the crop's own stat parameters to a page's stat map. */
    public interface StatCollector {
        /**
         * In the builder's collector, addExtras simply calls collect, so both methods fill a map
         * in the same way.
         */
        void collect(Map<String, String> params);

        void addExtras(Map<String, String> params);
    }

    /**
     * The detection state of one crop: the key the detection and the prefetch are filed under
     * (one id, read under the names its readers use), whether a question rect was detected and
     * with which codes, and the request fields (rotation, scene, entry, source ...) sent with the
     * prefetch.
     */
    public static class CropResultCallback {
        /**
         * The constructor sets all six ids to one random UUID, so they agree until a caller
         * overwrites one. Only requestId is written out, as "b_id", by fillParams and fillStats.
         */
        public String requestId;
        public String requestKey;
        public String cacheKey;
        public String imagePath;
        public String sessionId;
        public String bid;

        /**
         * A detection counts as found when either flag is set; see isDetected.
         */
        public boolean detected;
        public boolean success;
        /**
         * A non-zero error code wins over the plain code. With code=3 and errorCode=0, the
         * reported code is 3; with errorCode=7 it is 7. The sub codes follow the same rule.
         */
        public int code;
        public int errorCode;
        public int subCode;
        public int subErrorCode;

        /**
         * Holds the request fields as strings, keyed by the names the setters below pass in.
         */
        private final Map<String, String> requestFields = new HashMap<>();

        /**
         * A fresh id is drawn per instance, so every builder's detection state is filed under its
         * own key unless a caller assigns one.
         */
        public CropResultCallback() {
            String id = UUID.randomUUID().toString();
            requestId = id;
            requestKey = id;
            cacheKey = id;
            imagePath = id;
            sessionId = id;
            bid = id;
        }

        private boolean isDetected() {
            return detected || success;
        }

        private int resultCode() {
            return errorCode != 0 ? errorCode : code;
        }

        private int resultSubCode() {
            return subErrorCode != 0 ? subErrorCode : subCode;
        }

        /**
         * Values are stored through String.valueOf, so setRotation(90) stores "90". A null removes
         * the key, which clears an earlier value. Int setters box their argument, so they can
         * never remove a key.
         */
        private CropResultCallback field(String key, Object value) {
            if (value == null) {
                requestFields.remove(key);
            } else {
                requestFields.put(key, String.valueOf(value));
            }
            return this;
        }

        public CropResultCallback setRotation(int rotation) {
            return field("rotation", rotation);
        }

        public CropResultCallback setScene(Object scene) {
            return field("scene", scene);
        }

        public CropResultCallback setExtra(String extra) {
            return field("extra", extra);
        }

        public CropResultCallback setSource(String source) {
            return field("source", source);
        }

        public CropResultCallback setSearchType(String searchType) {
            return field("search_type", searchType);
        }

        public CropResultCallback setMode(int mode) {
            return field("mode", mode);
        }

        public CropResultCallback setEntry(String entry) {
            return field("entry", entry);
        }

        public CropResultCallback setSourceTag(String sourceTag) {
            return field("source_tag", sourceTag);
        }

        public CropResultCallback setTag(String tag) {
            return field("tag", tag);
        }

        /** Puts the detection key, its outcome and the request fields into prefetch request params. */
        public void fillParams(Map<String, String> params) {
            // A null map is ignored.
            if (params == null) {
                return;
            }
            // The request fields are copied first and the detection keys after them. A request
            // field that shares one of those key names is therefore overwritten. An untouched
            // state writes detect_success "0", detect_code "0" and detect_sub_code "0".
            params.putAll(requestFields);
            params.put("b_id", requestId);
            params.put("detect_success", isDetected() ? "1" : "0");
            params.put("detect_code", String.valueOf(resultCode()));
            params.put("detect_sub_code", String.valueOf(resultSubCode()));
        }

        /** Puts the detection outcome into the crop stats. */
        public void fillStats(Map<String, String> stats) {
            // Stats use the key "detected" where the params use "detect_success", and they leave
            // out the request fields.
            if (stats == null) {
                return;
            }
            stats.put("b_id", requestId);
            stats.put("detected", isDetected() ? "1" : "0");
            stats.put("detect_code", String.valueOf(resultCode()));
            stats.put("detect_sub_code", String.valueOf(resultSubCode()));
        }
    }

    /** The detection state the floating capture keeps for its own crops. */
    public static class DetectInfo extends CropResultCallback {
    }

    /**
     * Everything the crop window and the result page after it are opened with. Values are kept in
     * a {@link ConfigStore} under typed keys; the setters return the builder so the callers can
     * chain them, and the several names the callers give one setting set the same value.
     */
    public static class CameraCropBuilder {

        /**
         * Protected so the subclasses' factories can set the picture on their own instance type.
         */
        protected CacheEntry2 imageCache;

        /**
         * One store per builder; put and all its aliases write here, and getConfig and its aliases
         * read from it.
         */
        private final ConfigStore config = ConfigStore.create();
        /**
         * A single instance per builder. Every detection accessor below returns this same object,
         * so a change made through one of them is seen through all the others.
         */
        private final CropResultCallback detectState = new CropResultCallback();
        /**
         * statParams only grows: setTraceMap and setStatParams both merge into it, a later value
         * replaces the same key, and nothing here removes a key. extraParams is only handed out by
         * its getters, which callers fill.
         */
        private final HashMap<String, String> statParams = new HashMap<>();
        private final HashMap<String, String> extraParams = new HashMap<>();

        /**
         * A null value falls back to the study topic tab in getTabId.
         */
        private CameraSubTabID tabId;
        private StudyNativeRequestHepler.NativeRequestParam<?> requestParam;
        private StudyNativeRequestHepler.ImageProcessParam imageProcessParam;
        private StudyWindowParams windowParams;
        private CommonCropPresenter.ResultCallback resultCallback;
        private ListenableFuture<TopicPrefetchManager.PrefetchResult> detectFuture;
        private ListenableFuture<?> prefetchTask;
        private String sessionId;
        private String askId;
        private String lifecycleId;
        private String traceId;
        private Map<String, String> traceMap;
        private Map<String, String> pageParams;
        private String bizName;
        private String pageName;
        private String savedQueryFrom;
        /**
         * These flags start false until a setter is called.
         */
        private boolean preDetect;
        private boolean prefetch;
        private boolean enabled;
        private boolean fromCamera;
        private boolean pureChatMode;
        private boolean addMoreMode;

        public CameraCropBuilder() {
        }

        /**
         * Every factory ends here: from, of and fromSource give the same result, a plain
         * CameraCropBuilder holding the entry, which may be null.
         */
        public static CameraCropBuilder create(@Nullable CacheEntry2 entry) {
            CameraCropBuilder builder = new CameraCropBuilder();
            builder.imageCache = entry;
            return builder;
        }

        public static CameraCropBuilder from(@Nullable CacheEntry2 entry) {
            return create(entry);
        }

        public static CameraCropBuilder of(@Nullable CacheEntry2 entry) {
            return create(entry);
        }

        public static CameraCropBuilder fromSource(@Nullable CacheEntry2 entry) {
            return create(entry);
        }

        @Nullable
        public CacheEntry2 getImageCache() {
            return imageCache;
        }

        // ---- typed parameters ----

        public <T> CameraCropBuilder put(@NonNull ConfigKey<T> key, @Nullable T value) {
            // put, set, putParam, setParam, putConfig and setConfig all store through this one
            // call and return this builder.
            config.put(key, value);
            return this;
        }

        public <T> CameraCropBuilder set(@NonNull ConfigKey<T> key, @Nullable T value) {
            return put(key, value);
        }

        public <T> CameraCropBuilder putParam(@NonNull ConfigKey<T> key, @Nullable T value) {
            return put(key, value);
        }

        public <T> CameraCropBuilder setParam(@NonNull ConfigKey<T> key, @Nullable T value) {
            return put(key, value);
        }

        public <T> CameraCropBuilder putConfig(@NonNull ConfigKey<T> key, @Nullable T value) {
            return put(key, value);
        }

        public <T> CameraCropBuilder setConfig(@NonNull ConfigKey<T> key, @Nullable T value) {
            return put(key, value);
        }

        public <T> T getConfig(@NonNull ConfigKey<T> key, T defaultValue) {
            // getParam and getValue delegate here, so all three read the same stored value or the
            // given default.
            return config.getValue(key, defaultValue);
        }

        public <T> T getParam(@NonNull ConfigKey<T> key, T defaultValue) {
            return getConfig(key, defaultValue);
        }

        public <T> T getValue(@NonNull ConfigKey<T> key, T defaultValue) {
            return getConfig(key, defaultValue);
        }

        // ---- detection and prefetch ----

        public CameraCropBuilder setTopicPreDetectEnabled(boolean enabled) {
            // This is the one field behind the four pre-detect setters; needDetect reads it back.
            this.preDetect = enabled;
            return this;
        }

        public CameraCropBuilder setTopicPreDetect(boolean enabled) {
            return setTopicPreDetectEnabled(enabled);
        }

        public CameraCropBuilder setPreDetect(boolean enabled) {
            return setTopicPreDetectEnabled(enabled);
        }

        public CameraCropBuilder setPreDetectEnabled(boolean enabled) {
            return setTopicPreDetectEnabled(enabled);
        }

        /** Whether the question rect is detected before the user crops. */
        public boolean needDetect() {
            return preDetect;
        }

        public CameraCropBuilder setPrefetchEnabled(boolean enabled) {
            // setPrefetch delegates here; isPrefetchEnabled reads it back.
            this.prefetch = enabled;
            return this;
        }

        public CameraCropBuilder setPrefetch(boolean enabled) {
            return setPrefetchEnabled(enabled);
        }

        public boolean isPrefetchEnabled() {
            return prefetch;
        }

        public CameraCropBuilder setDetectFuture(@Nullable ListenableFuture<TopicPrefetchManager.PrefetchResult> future) {
            // The future is kept as given; the builder neither starts nor cancels it.
            this.detectFuture = future;
            return this;
        }

        /** A detection started before the window opened, or null. */
        @Nullable
        public ListenableFuture<TopicPrefetchManager.PrefetchResult> getDetectFuture() {
            return detectFuture;
        }

        public CameraCropBuilder setPrefetchTask(@Nullable ListenableFuture<?> task) {
            // The task is kept as given; the builder neither starts nor cancels it.
            this.prefetchTask = task;
            return this;
        }

        @NonNull
        public CropResultCallback getDetectState() {
            // getCallback, getCropConfig, getConfig, build, getParams and getRequestConfig all
            // return this same object.
            return detectState;
        }

        @NonNull
        public CropResultCallback getCallback() {
            return detectState;
        }

        @NonNull
        public CropResultCallback getCropConfig() {
            return detectState;
        }

        @NonNull
        public CropResultCallback getConfig() {
            return detectState;
        }

        /** The request fields sent with the prefetch, filled by the caller. */
        @NonNull
        public CropResultCallback build() {
            // Nothing new is built: repeated calls return the shared detection state, so fields
            // set on one result are seen on the next.
            return detectState;
        }

        @NonNull
        public CropResultCallback getParams() {
            return detectState;
        }

        @NonNull
        public CropResultCallback getRequestConfig() {
            return detectState;
        }

        // ---- tab and request ----

        public CameraCropBuilder setSubTabId(CameraSubTabID tabId) {
            // setTabId, setSubTab and withSubTabId delegate here.
            this.tabId = tabId;
            return this;
        }

        public CameraCropBuilder setTabId(CameraSubTabID tabId) {
            return setSubTabId(tabId);
        }

        public CameraCropBuilder setSubTab(CameraSubTabID tabId) {
            return setSubTabId(tabId);
        }

        public CameraCropBuilder withSubTabId(CameraSubTabID tabId) {
            return setSubTabId(tabId);
        }

        /** The tab the picture was taken on; the study topic tab when none was given. */
        @NonNull
        public CameraSubTabID getTabId() {
            // For example, a builder whose tab was never set reports STUDY_TOPIC, and getPageId
            // then uses that tab's unique id.
            return tabId != null ? tabId : CameraSubTabID.STUDY_TOPIC;
        }

        public CameraCropBuilder setRequestParam(StudyNativeRequestHepler.NativeRequestParam<?> requestParam) {
            this.requestParam = requestParam;
            return this;
        }

        public CameraCropBuilder withRequestParam(StudyNativeRequestHepler.NativeRequestParam<?> requestParam) {
            return setRequestParam(requestParam);
        }

        @Nullable
        public StudyNativeRequestHepler.NativeRequestParam<?> getRequestParam() {
            return requestParam;
        }

        public CameraCropBuilder setImageProcessParam(StudyNativeRequestHepler.ImageProcessParam param) {
            this.imageProcessParam = param;
            return this;
        }

        public CameraCropBuilder withImageProcessParam(StudyNativeRequestHepler.ImageProcessParam param) {
            return setImageProcessParam(param);
        }

        @Nullable
        public StudyNativeRequestHepler.ImageProcessParam getImageProcessParam() {
            return imageProcessParam;
        }

        public CameraCropBuilder setWindowParams(@Nullable StudyWindowParams params) {
            this.windowParams = params;
            return this;
        }

        public CameraCropBuilder withWindowParams(@Nullable StudyWindowParams params) {
            return setWindowParams(params);
        }

        public CameraCropBuilder setResultCallback(@Nullable CommonCropPresenter.ResultCallback callback) {
            this.resultCallback = callback;
            return this;
        }

        // ---- session and trace ----

        public CameraCropBuilder setSessionId(String sessionId) {
            // setRequestId also lands here. This field is separate from the detection state's
            // requestId and sessionId, which keep their own random id.
            this.sessionId = sessionId;
            return this;
        }

        public CameraCropBuilder setRequestId(String requestId) {
            return setSessionId(requestId);
        }

        public String getSessionId() {
            return sessionId;
        }

        public CameraCropBuilder setAskId(String askId) {
            this.askId = askId;
            return this;
        }

        public CameraCropBuilder setLifecycleId(String lifecycleId) {
            this.lifecycleId = lifecycleId;
            return this;
        }

        public CameraCropBuilder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        /**
         * The map is kept and its entries are merged into the stat params at once. A null keeps
         * the earlier stat params. A new map adds and replaces keys but does not take back keys
         * merged from an earlier one.
         */
        public CameraCropBuilder setTraceMap(@Nullable Map<String, String> traceMap) {
            this.traceMap = traceMap;
            if (traceMap != null) {
                statParams.putAll(traceMap);
            }
            return this;
        }

        public CameraCropBuilder setBizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        public CameraCropBuilder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        /** The id the crop page's stats are filed under: the tab's unique id. */
        public String getPageId() {
            // This goes through getTabId, so a builder with no tab gets the study topic tab's id.
            return getTabId().getUniqueTabId();
        }

        // ---- stats ----

        public CameraCropBuilder setStatParams(@Nullable Map<String, String> params) {
            // This merges rather than replaces, and a null is ignored.
            if (params != null) {
                statParams.putAll(params);
            }
            return this;
        }

        public CameraCropBuilder setPageParams(@Nullable Map<String, String> params) {
            // The map is kept by reference and read when a collector runs, so entries put into it
            // later still reach the stats.
            this.pageParams = params;
            return this;
        }

        @NonNull
        public HashMap<String, String> getStatParams() {
            return statParams;
        }

        /** Extra values handed on to the result page. */
        @NonNull
        public HashMap<String, String> getExtraParams() {
            return extraParams;
        }

        @NonNull
        public Map<String, String> getResultExtra() {
            return extraParams;
        }

        public String getSourceTag() {
            // Returns null when no source tag was set.
            return getConfig(CameraParamKeys.SOURCE_TAG, null);
        }

        /** Adds the crop's page params, ask id and stat params to a page stat map. */
        @NonNull
        public StatCollector getStatCollector() {
            // Each call makes a new collector, but it reads the builder's fields when collect
            // runs, not when the collector is made.
            return new StatCollector() {
                @Override
                public void collect(Map<String, String> params) {
                    if (params == null) {
                        return;
                    }
                    // Page params go in first and stat params after them, so a stat param replaces
                    // a page param with the same key. For example, page {a:1} and stat {a:2} give
                    // a=2.
                    if (pageParams != null) {
                        params.putAll(pageParams);
                    }
                    params.putAll(statParams);
                    // ask_id is added last, and only when an ask id was set.
                    if (askId != null) {
                        params.put("ask_id", askId);
                    }
                }

                @Override
                public void addExtras(Map<String, String> params) {
                    collect(params);
                }
            };
        }

        @NonNull
        public StatCollector getExtraStatProvider() {
            return getStatCollector();
        }

        /** Remembers the query_from the crop page was reported with; the result page reads it back. */
        public void saveQueryFrom(@Nullable String queryFrom) {
            // The field always takes the argument. The config entry is written only for a non-null
            // value, so a null leaves any earlier QUERY_FROM in the store.
            this.savedQueryFrom = queryFrom;
            if (queryFrom != null) {
                put(ConfigKeys.QUERY_FROM, queryFrom);
            }
        }

        // ---- picture ----

        /** The rotation the picture is shown with (ConfigKeys.ROTATION). */
        @NonNull
        public RotationInfo getScreenInfo() {
            return new RotationInfo() {
                @Override
                public int getDegrees() {
                    // The value is read on every call, not when the RotationInfo is made, and a
                    // stored null also yields 0.
                    Integer rotation = getConfig(ConfigKeys.ROTATION, 0);
                    return rotation == null ? 0 : rotation;
                }

                @Override
                public int getRotation() {
                    return getDegrees();
                }
            };
        }

        @NonNull
        public RotationInfo getCaptureInfo() {
            return getScreenInfo();
        }

        public CameraCropBuilder setFromCamera(boolean fromCamera) {
            // withFlag delegates here.
            this.fromCamera = fromCamera;
            return this;
        }

        public CameraCropBuilder withFlag(boolean fromCamera) {
            return setFromCamera(fromCamera);
        }

        /** "shoot" for a picture just taken, "photo" for one picked from the album. */
        public String getCameraFrom() {
            // The flag defaults to false, so a builder that never set it reports "photo".
            return fromCamera ? "shoot" : "photo";
        }

        // ---- modes ----

        public CameraCropBuilder setEnabled(boolean enabled) {
            // setEnableCrop delegates here; isEnabled reads it back.
            this.enabled = enabled;
            return this;
        }

        public CameraCropBuilder setEnableCrop(boolean enabled) {
            return setEnabled(enabled);
        }

        public boolean isEnabled() {
            return enabled;
        }

        public CameraCropBuilder setPureChatMode(boolean pureChatMode) {
            this.pureChatMode = pureChatMode;
            return this;
        }

        /** Whether the crop belongs to a chat, which takes the cropped picture as a question. */
        public boolean isChatMode() {
            // This reads the flag set by setPureChatMode.
            return pureChatMode;
        }

        public CameraCropBuilder setAddMoreMode(boolean addMoreMode) {
            this.addMoreMode = addMoreMode;
            return this;
        }

        /**
         * A crop that adds a picture to a chat's capture confirmation keeps the picture as taken
         * and is confirmed from that window, so rotation and the crop's own confirm button are
         * left out.
         */
        public boolean isRotateDisabled() {
            // All three getters return the same add-more flag, so one setter switches them
            // together.
            return addMoreMode;
        }

        public boolean isRotateHidden() {
            return addMoreMode;
        }

        public boolean isHideConfirmButton() {
            return addMoreMode;
        }
    }

    /** The crop builder under the name the floating capture uses. */
    public static class CropParams extends CameraCropBuilder {

        /**
         * This hides the inherited static from and returns a CropParams, where
         * CameraCropBuilder.from would return the base type.
         */
        public static CropParams from(@Nullable CacheEntry2 entry) {
            CropParams params = new CropParams();
            params.imageCache = entry;
            return params;
        }

        /**
         * Each override calls the inherited setter and returns this as a CropParams, so the
         * caller's chain keeps the subclass type.
         */
        @Override
        public <T> CropParams putParam(@NonNull ConfigKey<T> key, @Nullable T value) {
            super.putParam(key, value);
            return this;
        }

        @Override
        public CropParams setSubTabId(CameraSubTabID tabId) {
            super.setSubTabId(tabId);
            return this;
        }

        @Override
        public CropParams setSessionId(String sessionId) {
            super.setSessionId(sessionId);
            return this;
        }

        @Override
        public CropParams setBizName(String bizName) {
            super.setBizName(bizName);
            return this;
        }

        @Override
        public CropParams setPageName(String pageName) {
            super.setPageName(pageName);
            return this;
        }
    }

    /** The crop builder under the name the chat's capture confirmation uses. */
    public static class CropBuilder extends CameraCropBuilder {

        /**
         * This hides the inherited static of and returns a CropBuilder.
         */
        public static CropBuilder of(@Nullable CacheEntry2 entry) {
            CropBuilder builder = new CropBuilder();
            builder.imageCache = entry;
            return builder;
        }

        /**
         * Each override calls the inherited alias, which reaches the main setter, and returns this
         * as a CropBuilder so chains keep the subclass type.
         */
        @Override
        public CropBuilder setTopicPreDetect(boolean enabled) {
            super.setTopicPreDetect(enabled);
            return this;
        }

        @Override
        public CropBuilder setPrefetch(boolean enabled) {
            super.setPrefetch(enabled);
            return this;
        }

        @Override
        public <T> CropBuilder setParam(@NonNull ConfigKey<T> key, @Nullable T value) {
            super.setParam(key, value);
            return this;
        }

        @Override
        public CropBuilder setSubTab(CameraSubTabID tabId) {
            super.setSubTab(tabId);
            return this;
        }

        @Override
        public CropBuilder setRequestParam(StudyNativeRequestHepler.NativeRequestParam<?> requestParam) {
            super.setRequestParam(requestParam);
            return this;
        }

        @Override
        public CropBuilder setImageProcessParam(StudyNativeRequestHepler.ImageProcessParam param) {
            super.setImageProcessParam(param);
            return this;
        }
    }
}
