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

    public String getRemoverType() {
        return mRemoverType;
    }

    public String getSubModule() {
        return mSubModule;
    }

    public String getModule() {
        return mModule;
    }

    public String getScene() {
        return mScene;
    }

    public String getBizType() {
        return mBizType;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getPageId() {
        return mPageId;
    }

    public WeakReference<?> getCallback() {
        return mCallback;
    }

    public boolean isSingleMode() {
        return mSingleMode;
    }

    public boolean isAiRemover() {
        return mAiRemover;
    }

    /** Several pictures (a burst) are combined into one before the removal. */
    public boolean isMultiFrame() {
        return mImages != null && mImages.size() > 1;
    }

    /** Opened from the AI tools (photo_ai module) rather than the camera. */
    public boolean isAiTools() {
        return "photo_ai".equals(mModule);
    }

    /** Opened from the camera, with the transition from the camera preview. */
    public boolean isNormalB() {
        return mFromCamera;
    }

    /** Opened from the paper scan's eraser. */
    public boolean isPaperScan() {
        return "camera_scan_eraser".equals(mScene);
    }

    /** Opened from the camera's eraser tab. */
    public boolean isEraserEntry() {
        return "eraser".equals(mTaskType);
    }

    /** The picture the window edits: its cache id, or its path when it has none. */
    public String getEditPath() {
        return mCacheId != null ? mCacheId : mImagePath;
    }

    /** The picture the edit started from: the original when one was given, else the edited one. */
    public String getOriginPath() {
        return mOriginImagePath != null ? mOriginImagePath : getEditPath();
    }

    public String getEditDiskPath() {
        return mDiskPath;
    }

    public String getOriginDiskPath() {
        return mDiskPath;
    }

    private String mDiskPath;

    /** The local file of the picture; filled by the first removal result when unset. */
    public OpenWindowParams setDiskPath(String diskPath) {
        mDiskPath = diskPath;
        return this;
    }

    public String getDiskPath() {
        return mDiskPath;
    }

    private boolean mRestored;

    /** Whether the window is opened again on removal steps kept from before. */
    public OpenWindowParams setRestored(boolean restored) {
        mRestored = restored;
        return this;
    }

    public boolean isRestored() {
        return mRestored;
    }

    private region.RemoveRegionInfo mRegionInfo;

    /** The region of an earlier removal to open the window with. */
    public OpenWindowParams setRegionInfo(region.RemoveRegionInfo regionInfo) {
        mRegionInfo = regionInfo;
        return this;
    }

    public region.RemoveRegionInfo getRegionInfo() {
        return mRegionInfo;
    }

    public boolean isRegionValid() {
        return mRegionInfo != null && mRegionInfo.getMaskResult() != null;
    }

    private boolean mCheckMode;
    private boolean mPageResultMode;

    /** The window checks a result: undoing back to the first result completes the check. */
    public OpenWindowParams setCheckMode(boolean checkMode) {
        mCheckMode = checkMode;
        return this;
    }

    public boolean isCheckMode() {
        return mCheckMode;
    }

    /** Results of a whole page are undone and redone as one step. */
    public OpenWindowParams setPageResultMode(boolean pageResultMode) {
        mPageResultMode = pageResultMode;
        return this;
    }

    public boolean isPageResultMode() {
        return mPageResultMode;
    }

    private String mResultUrl;
    private String mResultCacheKey;

    /** The url and cache key of the first result made for the picture. */
    public OpenWindowParams setResultUrl(String resultUrl) {
        mResultUrl = resultUrl;
        return this;
    }

    public String getResultUrl() {
        return mResultUrl;
    }

    public OpenWindowParams setResultCacheKey(String resultCacheKey) {
        mResultCacheKey = resultCacheKey;
        return this;
    }

    public String getResultCacheKey() {
        return mResultCacheKey;
    }

    /** Whether the picture was opened over an original, which stays as the first layer. */
    public boolean hasOriginalLayer() {
        return mOriginImagePath != null;
    }

    private export.ExportSession mExportSession;

    /** The export session the result is added to, in export mode. */
    public OpenWindowParams setExportSession(export.ExportSession exportSession) {
        mExportSession = exportSession;
        return this;
    }

    public export.ExportSession getExportSession() {
        return mExportSession;
    }

    /** The result callback of the window while its caller still holds it; null otherwise. */
    @SuppressWarnings("unchecked")
    public com.bririlin.kmp.base.utils.ValueCallback2<Object> getResultCallback() {
        Object callback = mCallback == null ? null : mCallback.get();
        return callback instanceof com.bririlin.kmp.base.utils.ValueCallback2
                ? (com.bririlin.kmp.base.utils.ValueCallback2<Object>) callback : null;
    }

    /** The removal's result goes back to a caller rather than being exported on the device. */
    public boolean isServerRemove() {
        return getResultCallback() != null;
    }
}
