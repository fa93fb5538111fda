package app.camera.viewmodel;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.CameraMainLifecycle;
import com.alrivik.feature.study.main.testpaper.TestPaperViewModel;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;
import com.ucweb.common.util.SystemUtil;

import logging.Logger2;
import util.StringUtils2;
import liveevent.ClickCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the continuous paper-scan result, how many shots were taken and the image limit, both
 * overall and per tab.
 */
public class PaperScanViewModel implements CameraMainLifecycle {

    private static final String TAG = "PaperScanningVModel";

    private final MutableLiveData<Boolean> mContinuousMode = new MutableLiveData<>(false);
    private final MutableLiveData<PaperImageInfo> mPaperPreview = new MutableLiveData<>();
    private final MutableLiveData<PaperResultData> mPaperResult = new MutableLiveData<>();

    private final MutableLiveData<Boolean> mPaperPreviewState = new MutableLiveData<>(false);

    private final ClickCallback<CameraEventHub.StudyMainEvent> mBackAction = new ClickCallback<>();

    private final MutableLiveData<CameraEventHub.StudyMainEvent> mBackConfirmAction = new MutableLiveData<>();

    private final ClickCallback<CameraEventHub.StudyMainEvent> mPaperResultAction = new ClickCallback<>();

    private final MutableLiveData<TestPaperViewModel.Holder> mDetectState = new MutableLiveData<>(new TestPaperViewModel.Holder());


    /**
     * -1 is replaced in the constructor by loadMaxImageCount.
     */
    private int mMaxImageCount = -1;

    /**
     * Per-tab limits keyed by unique tab id. They take priority over mMaxImageCount in
     * getMaxImageCount.
     */
    private Map<String, Integer> mMaxImageCountMap = new HashMap<>();
    private int mShootImageCount;

    private final MutableLiveData<Boolean> mTakingPhotoState;

    private final MutableLiveData<Boolean> mPreviewModeState;

    private MutableLiveData<CameraSubTabID> mCurrentTabData;
    private Bitmap mCachePreviewBitmap;

    /** A new result that is not yet the LiveData value; guarded by this. */
    private PaperResultData mPendingPaperResult;

    public PaperScanViewModel() {
        mMaxImageCount = loadMaxImageCount();
        mTakingPhotoState = new MutableLiveData<>(false);
        mPreviewModeState = new MutableLiveData<>(false);
    }

    @Override
    public void onDestroy() {
        mCachePreviewBitmap = null;
    }

    @Override
    public void onInactive() {
    }

    @Override
    public void onActive() {
    }

    @Override
    public void onCreate() {
    }

    /**
     * 64-bit devices read one CMS key with 500 passed as the fallback. 32-bit devices read a
     * separate key with 99 as the fallback.
     */
    public static int loadMaxImageCount() {
        int maxImageCount;
        if (SystemUtil.is64Bit()) {
            maxImageCount = StringUtils2.parseInt(CMSService.getInstance().getParamConfig("cd_doc_max_image_num", null), 500);
        } else {
            maxImageCount = StringUtils2.parseInt(CMSService.getInstance().getParamConfig("cd_doc_max_image_num_32", null), 99);
        }
        return maxImageCount;
    }

    public void putMaxImageCount(String uniqTabName, int maxImageCount) {
        mMaxImageCountMap.put(uniqTabName, maxImageCount);
    }

    /**
     * Can only lower the overall limit. For example, a limit of 500 limited to 30 becomes 30, and
     * a later call with 80 leaves it at 30. Negative values are ignored and per-tab limits are
     * unaffected.
     */
    public void limitMaxImageCount(@IntRange(from = 0, to = 99) int maxImageCount) {
        if (maxImageCount < 0) {
            //illegal value.
            return;
        }
        mMaxImageCount = Math.min(maxImageCount, mMaxImageCount);
    }

    public MutableLiveData<Boolean> getContinuousMode() {
        return mContinuousMode;
    }

    public MutableLiveData<PaperImageInfo> getPaperPreview() {
        return mPaperPreview;
    }

    public MutableLiveData<PaperResultData> getPaperResult() {
        return mPaperResult;
    }

    public MutableLiveData<Boolean> getPaperPreviewState() {
        return mPaperPreviewState;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPaperResultAction() {
        return mPaperResultAction;
    }

    public MutableLiveData<CameraEventHub.StudyMainEvent> getBackConfirmAction() {
        return mBackConfirmAction;
    }

    /**
     * The per-tab limit applies only when the current tab has a non-empty id that is present in
     * the map. Otherwise the overall limit applies.
     */
    public int getMaxImageCount() {
        String uniqTabId = (mCurrentTabData != null && mCurrentTabData.getValue() != null) ? mCurrentTabData.getValue().getUniqueTabId() : "";
        if (!StringUtils2.isEmpty(uniqTabId) && mMaxImageCountMap.containsKey(uniqTabId)) {
            return mMaxImageCountMap.get(uniqTabId);
        }
        return mMaxImageCount;
    }

    /**
     * Can go negative: a limit of 99 with 100 shots gives -1.
     */
    public int getRemainingImageCount() {
        return getMaxImageCount() - mShootImageCount;
    }

    public MutableLiveData<Boolean> getTakingPhotoState() {
        return mTakingPhotoState;
    }

    public void setCurrentTabData(MutableLiveData<CameraSubTabID> currentTabData) {
        mCurrentTabData = currentTabData;
    }

    public void setCachePreviewBitmap(Bitmap cachePreviewBitmap) {
        mCachePreviewBitmap = cachePreviewBitmap;
    }

    /**
     * Hands the bitmap out once. Further calls return null until a new one is set.
     */
    public Bitmap takeCachePreviewBitmap() {
        Bitmap tmp = mCachePreviewBitmap;
        mCachePreviewBitmap = null;
        return tmp;
    }


    // region 复杂继续扫描

    public synchronized void clearPaperResult() {
        PaperResultData paperResult = mPaperResult.getValue();
        if (paperResult  != null && paperResult.getData() != null) {
            paperResult.getData().getImgs().clear();
            mPaperResult.postValue(paperResult);
        }
        mPendingPaperResult = null;
        mShootImageCount = 0;
    }

    /**
     * A new result gets a full-update session for "scan_document". It becomes the LiveData value
     * only once a caller posts it, and postValue applies later on the main thread; until then it
     * is kept as the pending result so later calls reuse it.
     */
    private synchronized PaperResultData ensurePaperResult() {
        PaperResultData paperResult = mPaperResult.getValue();
        if (paperResult != null) {
            mPendingPaperResult = null;
        } else {
            paperResult = mPendingPaperResult;
        }
        if (paperResult == null) {
            paperResult = new PaperResultData();
            mPendingPaperResult = paperResult;

            PaperResultData.Session session = new PaperResultData.Session();
            session.setFullUpdate(1);
            session.setTabName("scan_document");
            paperResult.setSession(session);
        }
        if (paperResult.getData() == null) {
            paperResult.setData(new PaperResultData.Data());
        }
        return paperResult;
    }

    public synchronized void addImage(@NonNull PaperImageInfo imageInfo, boolean update) {
        Logger2.i(imageInfo);
        imageInfo.toString();
        // Images are collected only in continuous mode. A false or null mode makes this a no-op.
        if (mContinuousMode.getValue() == Boolean.TRUE) {
            PaperResultData paperResult = ensurePaperResult();
            paperResult.getData().getImgs().add(imageInfo);
            // Passing update false lets callers add several images and then post once.
            if (update) {
                mPaperResult.postValue(paperResult);
            }
        }
    }

    public void incrementShootCount() {
        addShootCount(1);
    }

    /**
     * The count is not checked, so a negative value lowers the shot count.
     */
    public synchronized void addShootCount(int count) {
        mShootImageCount += count;
    }

    public synchronized void resetShootImageCount() {
        mShootImageCount = 0;
    }

    public synchronized int getShootImageCount() {
        return mShootImageCount;
    }

    // The scan tab reads the state below under these names.

    /** The most pictures one scan may hold; the same as {@link #getMaxImageCount()}. */
    public int getMaxCount() {
        return getMaxImageCount();
    }

    /** Pictures shot so far; the same as {@link #getShootImageCount()}. */
    public int getShootCount() {
        return getShootImageCount();
    }

    /** Pictures collected in the current result (continuous mode); 0 without a result. */
    public synchronized int getImageCount() {
        PaperResultData paperResult = mPaperResult.getValue();
        if (paperResult == null || paperResult.getData() == null || paperResult.getData().getImgs() == null) {
            return 0;
        }
        return paperResult.getData().getImgs().size();
    }

    /** Whether several pictures are shot in a row; the same as {@link #getContinuousMode()}. */
    public MutableLiveData<Boolean> getMultiShoot() {
        return mContinuousMode;
    }

    /** The current result; the same as {@link #getPaperResult()}. */
    public MutableLiveData<PaperResultData> getResultData() {
        return mPaperResult;
    }

    /** Whether a picture is being taken; the same as {@link #getTakingPhotoState()}. */
    public MutableLiveData<Boolean> getShooting() {
        return mTakingPhotoState;
    }

    /** Events of the result page; the same as {@link #getPaperResultAction()}. */
    public ClickCallback<CameraEventHub.StudyMainEvent> getResultEvent() {
        return mPaperResultAction;
    }

    // endregion

    /** Whether a shot or import is still being processed into pages. */
    private final MutableLiveData<Boolean> mProcessingState = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> getProcessing() {
        return mProcessingState;
    }

    /** The edit result of the tab; the same as {@link #getPaperResult()}. */
    public MutableLiveData<PaperResultData> getEditResult() {
        return mPaperResult;
    }

    /** Whether a picture is being taken; the same as {@link #getTakingPhotoState()}. */
    public MutableLiveData<Boolean> getLoadingLiveData() {
        return mTakingPhotoState;
    }

    /** Whether processing runs; the same as {@link #getProcessing()}. */
    public MutableLiveData<Boolean> getRunningLiveData() {
        return mProcessingState;
    }

    /** Back to the idle state: no shot counted, nothing being taken or processed. */
    public void reset() {
        resetShootImageCount();
        mTakingPhotoState.postValue(false);
        mProcessingState.postValue(false);
    }
}
