package paint;

import com.alrivik.feature.study.edit.BatchScanAutoTestAction;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.Config.ConfigKey;
import com.alrivik.feature.study.main.config.ConfigStore;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * What an open of the paint (eraser) window carries: the image, the entry and pay entry, the tool
 * and the task it runs under, and further window config by key. Sent with MSG_OPEN_PAINT_WINDOW.
 */
public class OpenWindowParams {

    private final ConfigStore mConfig = ConfigStore.create();
    private String mEntry;
    private boolean mExport;
    private String mPayEntry;
    private String mCacheId;
    private String mToolType;
    private String mTaskId;
    private String mImagePath;
    private String mOriginImagePath;
    private boolean mAutoOpen;
    private String mTaskType;
    private boolean mFromCamera;
    private boolean mEditable;
    private String mTabId;
    private String mStatName;
    private boolean mFullRetouch;
    private boolean mAiRemover;
    private String mStatKey;
    private String mModule;
    private String mSubModule;
    private String mRemoverType;
    private String mBizType;
    private BatchScanAutoTestAction mAutoTestAction;
    private String mScene;
    private String mSourcePath;
    private String mFileName;
    private String mSessionId;
    private String mPageId;
    private WeakReference<?> mCallback;
    private boolean mSingleMode;

    public OpenWindowParams setEntry(String entry) {
        mEntry = entry;
        return this;
    }

    public String getEntry() {
        return mEntry;
    }

    public OpenWindowParams setExport(boolean export) {
        mExport = export;
        return this;
    }

    public boolean isExport() {
        return mExport;
    }

    public OpenWindowParams setPayEntry(String payEntry) {
        mPayEntry = payEntry;
        return this;
    }

    public String getPayEntry() {
        return mPayEntry;
    }

    public OpenWindowParams setCacheId(String cacheId) {
        mCacheId = cacheId;
        return this;
    }

    public String getCacheId() {
        return mCacheId;
    }

    private List<String> mImages;

    /** The cache ids of the pictures to open (several after a burst); the first is the cache id. */
    public OpenWindowParams setImages(List<String> images) {
        mImages = images;
        mCacheId = images != null && !images.isEmpty() ? images.get(0) : null;
        return this;
    }

    public List<String> getImages() {
        return mImages;
    }

    public OpenWindowParams setToolType(String toolType) {
        mToolType = toolType;
        return this;
    }

    public String getToolType() {
        return mToolType;
    }

    public OpenWindowParams setTaskId(String taskId) {
        mTaskId = taskId;
        return this;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public OpenWindowParams setImagePath(String imagePath) {
        mImagePath = imagePath;
        return this;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public OpenWindowParams setOriginImagePath(String originImagePath) {
        mOriginImagePath = originImagePath;
        return this;
    }

    public String getOriginImagePath() {
        return mOriginImagePath;
    }

    public OpenWindowParams setAutoOpen(boolean autoOpen) {
        mAutoOpen = autoOpen;
        return this;
    }

    public boolean isAutoOpen() {
        return mAutoOpen;
    }

    public OpenWindowParams setTaskType(String taskType) {
        mTaskType = taskType;
        return this;
    }

    public String getTaskType() {
        return mTaskType;
    }

    public OpenWindowParams setFromCamera(boolean fromCamera) {
        mFromCamera = fromCamera;
        return this;
    }

    public boolean isFromCamera() {
        return mFromCamera;
    }

    public OpenWindowParams setEditable(boolean editable) {
        mEditable = editable;
        return this;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public OpenWindowParams setTabId(String tabId) {
        mTabId = tabId;
        return this;
    }

    public OpenWindowParams setStatName(String statName) {
        mStatName = statName;
        return this;
    }

    public OpenWindowParams setFullRetouch(boolean fullRetouch) {
        mFullRetouch = fullRetouch;
        return this;
    }

    /** Whether the AI remover (watermark / passer-by) is on rather than the general one. */
    public OpenWindowParams setAiRemover(boolean aiRemover) {
        mAiRemover = aiRemover;
        return this;
    }

    public OpenWindowParams setStatKey(String statKey) {
        mStatKey = statKey;
        return this;
    }

    public OpenWindowParams setModule(String module) {
        mModule = module;
        return this;
    }

    public OpenWindowParams setSubModule(String subModule) {
        mSubModule = subModule;
        return this;
    }

    public OpenWindowParams setRemoverType(String removerType) {
        mRemoverType = removerType;
        return this;
    }

    public <T> OpenWindowParams put(ConfigKey<T> key, T value) {
        mConfig.put(key, value);
        return this;
    }

    public <T> T get(ConfigKey<T> key, T defaultValue) {
        return mConfig.getValue(key, defaultValue);
    }

    public OpenWindowParams setBizType(String bizType) {
        mBizType = bizType;
        return this;
    }

    public OpenWindowParams setAutoTestAction(BatchScanAutoTestAction autoTestAction) {
        mAutoTestAction = autoTestAction;
        return this;
    }

    public OpenWindowParams setScene(String scene) {
        mScene = scene;
        return this;
    }

    public OpenWindowParams setSourcePath(String sourcePath) {
        mSourcePath = sourcePath;
        return this;
    }

    public OpenWindowParams setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public OpenWindowParams setSessionId(String sessionId) {
        mSessionId = sessionId;
        return this;
    }

    public OpenWindowParams setPageId(String pageId) {
        mPageId = pageId;
        return this;
    }

    /** The result callback of the window; only a weak reference is kept. */
    public OpenWindowParams setCallback(WeakReference<?> callback) {
        mCallback = callback;
        return this;
    }

    public OpenWindowParams setSingleMode(boolean singleMode) {
        mSingleMode = singleMode;
        return this;
    }

    /** Stores the value under a key known only by its name side; keys that are no ConfigKey are ignored. */
    @SuppressWarnings("unchecked")
    public OpenWindowParams putConfig(Config.Key key, Object value) {
        if (key instanceof ConfigKey) {
            mConfig.put((ConfigKey<Object>) key, value);
        }
        return this;
    }
}
