/*
 * Holds the shared state of a paint-and-remove screen: a set of LiveData values and ClickCallback
 * channels through which views and controllers post and observe events, plus the pages that
 * removal runs produce. Pages enter through addPageItem, which appends each page to both the page
 * list and the undo history, clears the redo list and emits the resulting undo and redo counts.
 * The page list feeds the latest-page queries (id, mask, stat parameters) and the scans for
 * remover tags. The remover type chosen from the CMS value at construction is the key used to pick
 * each page's config. Detection helpers flatten a page's detected regions into drawable shapes,
 * and plain flags record processing, cancel, detection and auto-erase state for the stats getters.
 */
package com.alrivik.feature.study.main.paint.viewmodel;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraEventHub.StudyMainEvent;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import liveevent.ClickCallback;
import app.study.camera2.StudyCameraLifecycleListener;
import cms.CmsConfig;
import config.PageConfig;
import mask.ImageMaskResult;
import paintstat.PaintStatHelper;

public class PaintViewModel implements StudyCameraLifecycleListener {

    /**
     * The two tab values; checkedTab holds the selected one and manualTab always starts on MANUAL.
     */
    public enum CheckedTab {
        AUTOMATIC, MANUAL;
    }

    /**
     * The checked tab starts on AUTOMATIC and the manual-tab LiveData holds MANUAL, so observers
     * can compare against them without a null check.
     */
    private final MutableLiveData<CheckedTab> checkedTab = new MutableLiveData(CheckedTab.AUTOMATIC);
    private final MutableLiveData<CheckedTab> manualTab = new MutableLiveData(CheckedTab.MANUAL);

    /**
     * These are boxed Booleans that stay null until their setters run. The getters can return
     * null, so unboxing the result before either setter has been called throws. pendingFlag holds
     * whether the contour check found handwriting, lastState whether it found a watermark (or
     * print text or handwriting) to remove.
     */
    private Boolean pendingFlag;
    private Boolean lastState;
    private boolean processing;
    private boolean canceled = false;
    private final Context context;

    /**
     * Every channel and LiveData below is final and handed out by its getter, so all observers and
     * emitters of one model share the same instance for the model's lifetime.
     */
    private final ClickCallback<StudyMainEvent> layoutReadyEvent = new ClickCallback();

    public ClickCallback<StudyMainEvent> getLayoutReadyEvent() {
        return layoutReadyEvent;
    }

    private final ClickCallback<StudyMainEvent> paintStartEvent = new ClickCallback();

    public ClickCallback<StudyMainEvent> getPaintStartEvent() {
        return paintStartEvent;
    }

    private final ClickCallback<StudyMainEvent> pathAddedEvent = new ClickCallback();

    public ClickCallback<StudyMainEvent> getPathAddedEvent() {
        return pathAddedEvent;
    }

    private final ClickCallback<StudyMainEvent> paintEndEvent = new ClickCallback();


    public ClickCallback<StudyMainEvent> getPaintEndEvent() {
        return paintEndEvent;
    }

    private final ClickCallback<Boolean> clickE = new ClickCallback();

    public ClickCallback<Boolean> getAutoRemoveLoading() {
        return clickE;
    }

    private final ClickCallback<StudyMainEvent> userTouchEvent = new ClickCallback();

    public ClickCallback<StudyMainEvent> getUserTouchEvent() {
        return userTouchEvent;
    }

    private final ClickCallback<StudyMainEvent> clickG = new ClickCallback();

    public ClickCallback<StudyMainEvent> getExitEvent() {
        return clickG;
    }

    private final ClickCallback<StudyMainEvent> clickI = new ClickCallback();

    public ClickCallback<StudyMainEvent> getCropEvent() {
        return clickI;
    }

    private final ClickCallback<StudyMainEvent> clickH = new ClickCallback();

    public ClickCallback<StudyMainEvent> getShareEvent() {
        return clickH;
    }

    private final ClickCallback<StudyMainEvent> clickL = new ClickCallback();

    public ClickCallback<StudyMainEvent> getRetryEvent() {
        return clickL;
    }

    private final ClickCallback<StudyMainEvent> clickM = new ClickCallback();

    public ClickCallback<StudyMainEvent> getUndoClickEvent() {
        return clickM;
    }

    /**
     * Boolean LiveData created with false or true can be unboxed straight from getValue() before
     * anything is posted; those created without a value return null until the first post.
     */
    private final MutableLiveData<Boolean> hasPathState = new MutableLiveData(false);

    public MutableLiveData<Boolean> getHasPathState() {
        return hasPathState;
    }

    private final MutableLiveData<Boolean> liveS = new MutableLiveData(false);

    public MutableLiveData<Boolean> getLiveS() {
        return liveS;
    }

    private final MutableLiveData<Boolean> liveT = new MutableLiveData(false);

    public MutableLiveData<Boolean> getCanUndo() {
        return liveT;
    }

    private final MutableLiveData<Boolean> liveU = new MutableLiveData(false);

    public MutableLiveData<Boolean> getCanRedo() {
        return liveU;
    }

    private final ClickCallback<Boolean> clickH0 = new ClickCallback();

    public ClickCallback<Boolean> getShowOriginEvent() {
        return clickH0;
    }

    private final MutableLiveData<String> defaultType;

    public MutableLiveData<String> getDefaultTypeLive() {
        return defaultType;
    }

    private final ClickCallback<String> typeChange = new ClickCallback();

    public ClickCallback<String> getTypeChange() {
        return typeChange;
    }

    public String getDefaultType() {
        return defaultType.getValue();
    }

    private final MutableLiveData<Boolean> liveF0 = new MutableLiveData(false);

    public MutableLiveData<Boolean> getShowOriginEnabled() {
        return liveF0;
    }


    public MutableLiveData<CheckedTab> getCheckedTab() {
        return checkedTab;
    }

    public MutableLiveData<CheckedTab> getManualTab() {
        return manualTab;
    }


    private final ClickCallback<Integer> pathSizeState = new ClickCallback();

    public ClickCallback<Integer> getPathSizeState() {
        return pathSizeState;
    }

    private final ClickCallback<Integer> redoSizeState = new ClickCallback();

    public ClickCallback<Integer> getRedoSizeState() {
        return redoSizeState;
    }


    private final ClickCallback<Integer> clickV0 = new ClickCallback();

    public ClickCallback<Integer> getUndoCount() {
        return clickV0;
    }

    private final ClickCallback<Integer> clickW0 = new ClickCallback();

    public ClickCallback<Integer> getRedoCount() {
        return clickW0;
    }

    private final ClickCallback<Integer> clickX0 = new ClickCallback();

    public ClickCallback<Integer> getStrokeWidth() {
        return clickX0;
    }

    private final ClickCallback<String> clickT0 = new ClickCallback();

    public ClickCallback<String> getLoadingText() {
        return clickT0;
    }

    /**
     * Created without a value, so getPageItemLive().getValue() and getCurrentPageItem() return
     * null until a page has been posted.
     */
    private final MutableLiveData<PageItem> pageItemLive = new MutableLiveData();

    public MutableLiveData<PageItem> getPageItemLive() {
        return pageItemLive;
    }

    private final MutableLiveData<String> positionSelectedLive = new MutableLiveData();

    public MutableLiveData<String> getPositionSelectedLive() {
        return positionSelectedLive;
    }

    /**
     * Starts with no value, so observers reading it before the first post see null rather than a
     * pair.
     */
    private final MutableLiveData<Pair<Boolean, Boolean>> selectAllState = new MutableLiveData();

    public MutableLiveData<Pair<Boolean, Boolean>> getSelectAllState() {
        return selectAllState;
    }

    /**
     * The only Boolean flag here that starts true, so painting is enabled until something posts
     * false.
     */
    private final MutableLiveData<Boolean> liveG0 = new MutableLiveData(true);

    public MutableLiveData<Boolean> getPaintEnabled() {
        return liveG0;
    }

    private final ClickCallback<StudyMainEvent> clickB0 = new ClickCallback();

    public ClickCallback<StudyMainEvent> getRedoClickEvent() {
        return clickB0;
    }

    private final ClickCallback<StudyMainEvent> clickC0 = new ClickCallback();

    public ClickCallback<StudyMainEvent> getEraseClickEvent() {
        return clickC0;
    }

    private final ClickCallback<StudyMainEvent> clickN = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickN() {
        return clickN;
    }

    private final ClickCallback<StudyMainEvent> clickO = new ClickCallback();

    public ClickCallback<StudyMainEvent> getHideExportGuideEvent() {
        return clickO;
    }

    private final MutableLiveData<Boolean> liveE0 = new MutableLiveData(false);

    public MutableLiveData<Boolean> getCheckExpanded() {
        return liveE0;
    }

    private final ClickCallback<Boolean> clickK0 = new ClickCallback();

    public ClickCallback<Boolean> getAutoUndoEvent() {
        return clickK0;
    }

    private final ClickCallback<StudyMainEvent> clickL0 = new ClickCallback();

    public ClickCallback<StudyMainEvent> getToolResultRollbackEvent() {
        return clickL0;
    }

    /**
     * Starts with an INIT-state result, so an observer that reads before any update gets a
     * non-null FreeCostResult.
     */
    private final MutableLiveData<FreeCostResult> freeCostLive = new MutableLiveData<>(new FreeCostResult(SvipFreeCostCommonLayout.State.INIT));

    public MutableLiveData<FreeCostResult> getFreeCostLive() {
        return freeCostLive;
    }

    private final MutableLiveData<Boolean> liveN0 = new MutableLiveData(false);

    public MutableLiveData<Boolean> getBlockExpand() {
        return liveN0;
    }

    private final MutableLiveData<Boolean> liveO0 = new MutableLiveData(false);

    public MutableLiveData<Boolean> getPayRemindVisible() {
        return liveO0;
    }

    private final MutableLiveData<String> buttonStatusLive = new MutableLiveData<>();

    public MutableLiveData<String> getButtonStatusLive() {
        return buttonStatusLive;
    }

    private final ClickCallback<StudyMainEvent> clickEventClickCallback = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getClickEventClickCallback() {
        return clickEventClickCallback;
    }

    private final ClickCallback<String> connectProBtnStatusClickCallback = new ClickCallback<>();

    public ClickCallback<String> getConnectProBtnStatusClickCallback() {
        return connectProBtnStatusClickCallback;
    }


    private final ClickCallback<Boolean> changeConvertBtnStatusClickCallback = new ClickCallback<>();

    public ClickCallback<Boolean> getChangeConvertBtnStatusClickCallback() {
        return changeConvertBtnStatusClickCallback;
    }


    /**
     * Starts as (false, false), so both halves of the pair can be unboxed before the first post.
     */
    private final MutableLiveData<Pair<Boolean, Boolean>> changeConvertBtnStatusLive = new MutableLiveData<>(new Pair<>(false, false));

    public MutableLiveData<Pair<Boolean, Boolean>> getChangeConvertBtnStatusLive() {
        return changeConvertBtnStatusLive;
    }

    private final ClickCallback<StudyMainEvent> changeViewStatusCallback = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getChangeViewStatusCallback() {
        return changeViewStatusCallback;
    }

    private final ClickCallback<StudyMainEvent> opClickCallback = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getOpClickCallback() {
        return opClickCallback;
    }

    private final ClickCallback<String> ocrText = new ClickCallback<>();


    public ClickCallback<String> getOcrText() {
        return ocrText;
    }

    private final MutableLiveData<Boolean> liveC0 = new MutableLiveData(false);

    public MutableLiveData<Boolean> getErrorState() {
        return liveC0;
    }


    private final ClickCallback<StudyMainEvent> aiComposeImage = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getAiComposeImage() {
        return aiComposeImage;
    }

    private final ClickCallback<StudyMainEvent> greyComposeImageClick = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getGreyComposeImageClick() {
        return greyComposeImageClick;
    }


    private final ClickCallback<Boolean> clearSwitchStatus = new ClickCallback<>();

    public ClickCallback<Boolean> getClearSwitchStatus() {
        return clearSwitchStatus;
    }

    private final ClickCallback<StudyMainEvent> rematchListener = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getRematchListener() {
        return rematchListener;
    }


    /**
     * Kept only in a field here; none of the methods shown read it.
     */
    public PaintViewModel(Context context) {
        this.context = context;
        // 根据 CMS 配置选择默认消除类型
        String cmsType = CmsConfig.getString("cms_paint_remove_default_type", "1");
        // The CMS string is passed "1" as its fallback and then mapped: "1" gives object_remover,
        // "2" gives watermark_remover, and any other value (for example "3" or "0") gives
        // handwriting_remover. The equals calls are made on the literals, so a null result also
        // falls through to handwriting_remover.
        defaultType = new MutableLiveData<>("1".equals(cmsType) ? "object_remover" : "2".equals(cmsType) ? "watermark_remover" : "handwriting_remover");
    }

    @Override
    public void onCreate2() {

    }

    @Override
    public void onResume3() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop4() {

    }

    /**
     * Takes a primitive boolean, so once this or setPendingFlag has run, its field is never null
     * again; only a getter call before that can return null.
     */
    public void setLastState(boolean lastState) {
        this.lastState = lastState;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }


    /**
     * Returns the boxed field as it stands, so a caller that unboxes it must first make sure
     * setPendingFlag has run.
     */
    public Boolean getPendingFlag() {
        return pendingFlag;
    }

    public Boolean getLastState() {
        return lastState;
    }


    /**
     * Plain flags that start false; nothing in this class reads them besides their getters.
     */
    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean getProcessing() {
        return processing;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean getCanceled() {
        return canceled;
    }


    public void updateBoolClickE(boolean mayBeShow) {

    }

    /**
     * addPageItem appends every page here as well as to the history. Undo and redo move pages
     * between the history and the redo list, so this list can still hold a page that is currently
     * undone; getLatestPageItem, the mask getters, the remover scans and hasEditedItem all read
     * this list.
     */
    private final List<PageItem> pageItems = new ArrayList<>();
    /**
     * The history holds the base page first, so its size minus one is the number of steps that can
     * be undone.
     */
    private final List<PageItem> historyItems = new ArrayList<>();


    /**
     * Assumes a non-null page; a null would be stored in both lists and later break the scans that
     * call methods on each page.
     */
    public void addPageItem(PageItem pageItem) {
        pageItems.add(pageItem);
        // Each new page is also the newest step of the undo history; a new step drops the pages an
        // undo had put on the redo list.
        historyItems.add(pageItem);
        redoItems.clear();
        // The first page is the base and cannot be undone, so one page in the history emits 0, and
        // after a third page the history has three entries and 2 is emitted.
        getUndoCount().emit(historyItems.size() - 1);
        // The redo list was just cleared, so the redo count is always 0 after a new page.
        getRedoCount().emit(0);
    }

    public List<PageItem> getPageItems() {
        return pageItems;
    }


    /**
     * The undo history: addPageItem appends each new page, and the window's undo and redo move
     * pages between it and the redo list through the returned reference.
     */
    public List<PageItem> getHistoryItems() {
        return historyItems;
    }

    /**
     * Returns null when the page is null, has no config map or has an empty one, and otherwise the
     * config stored under the current default type, which is also null when the map has no entry
     * for that key.
     */
    public PageConfig getPageConfig(PageItem pageItem) {
        if (pageItem == null || pageItem.getConfigs() == null || pageItem.getConfigs().isEmpty()) {
            return null;
        }
        // The key is read at call time, so changing the default type LiveData changes which config
        // later calls return for the same page.
        return pageItem.getConfigs().get(getDefaultType());
    }


    /**
     * Reads the page list, not the history, so after an undo this still returns the newest page
     * ever added; getLastItem gives the newest page of the history instead.
     */
    public PageItem getLatestPageItem() {
        if (pageItems.isEmpty()) {
            return null;
        }
        return pageItems.get(pageItems.size() - 1);
    }


    /**
     * The id of the latest page, or "" when no page has been added.
     */
    public String getPageId() {
        PageItem pageItem = getLatestPageItem();
        // A page whose id is null also yields "", so callers never receive null from here.
        return pageItem == null || pageItem.getId() == null ? "" : pageItem.getId();
    }

    /**
     * The common stat values of the window, keyed to the latest page.
     */
    public Map<String, String> getStatParams() {
        // Goes through getPageId, so with no page the helper receives "" rather than null as the
        // page id.
        return PaintStatHelper.getStatParams(null, getPageId());
    }

    /**
     * Null when no page exists or when the latest page carries no mask result; it looks at the
     * latest page only, never at older ones.
     */
    public ImageMaskResult getLatestMask() {
        if (pageItems.isEmpty()) {
            return null;
        }
        // Same index as getLatestPageItem, so both always refer to the same page.
        final PageItem pageItem = pageItems.get(pageItems.size() - 1);
        return pageItem.getMaskResult();
    }


    /**
     * Calls getLatestMask twice; with no page or no mask both of these getters return "" instead
     * of null.
     */
    public String getLatestMaskPath() {
        return getLatestMask() == null ? "" : getLatestMask().getMaskPath();
    }

    public String getLatestMaskUrl() {
        return getLatestMask() == null ? "" : getLatestMask().getMaskUrl();
    }

    /**
     * Stops at the first page whose type set contains the tag; pages with a null type set are
     * skipped, and an empty page list gives false. The three scans that follow work the same way
     * with their own tags.
     */
    public boolean hasObjectRemover() {
        for (PageItem page : pageItems) {
            if (page.getTypes() != null &&
                    page.getTypes().contains("object_remover")) {
                return true;
            }
        }
        return false;
    }


    public boolean hasHandwritingRemover() {
        for (PageItem page : pageItems) {
            if (page.getTypes() != null &&
                    page.getTypes().contains("handwriting_remover")) {
                return true;
            }
        }
        return false;
    }


    public boolean hasWatermarkRemover() {
        for (PageItem page : pageItems) {
            if (page.getTypes() != null &&
                    page.getTypes().contains("watermark_remover")) {
                return true;
            }
        }
        return false;
    }


    public boolean hasHumanRemover() {
        for (PageItem page : pageItems) {
            if (page.getTypes() != null &&
                    page.getTypes().contains("human_remover")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the type scans, this reads the manualEdit field of each page directly.
     */
    public boolean hasEditedItem() {
        // 检查是否有手动编辑过的页面
        for (PageItem page : pageItems) {
            if (page.manualEdit) {
                return true;
            }
        }
        return false;
    }


    /**
     * Answers whether the page still lacks a selection the current default type's config requires.
     * It returns false when the page, its configs or its config for the default type is absent, or
     * when that config enables no types, so pages without such a config never block.
     */
    public boolean isMissingRequiredType(PageItem page) {
        if (page == null || page.getConfigs() == null || page.getConfigs().isEmpty()) {
            return false;
        }
        PageConfig pageConfig = page.getConfigs().get(getDefaultType());
        // Required types are only checked when the config lists enabled types; a config with an
        // empty enabled set counts as satisfied even if it names required types.
        if (pageConfig == null || pageConfig.getEnabledTypes() == null || pageConfig.getEnabledTypes().isEmpty()) {
            return false;
        }
        Set<String> pageSelectedType = page.getSelectedTypes();
        // With enabled types present, a page that has selected nothing counts as missing, whatever
        // the required set holds.
        if (pageSelectedType == null || pageSelectedType.isEmpty()) {
            return true;
        }
        // For example, with required types {a, b} and a page that selected {a}, the loop finds b
        // absent and returns true; with {a, b, c} selected it returns false.
        for (String requiredType : pageConfig.getRequiredTypes()) {
            if (!pageSelectedType.contains(requiredType)) {
                return true;
            }
        }
        return false;
    }

    private final ClickCallback<StudyMainEvent> hideToastEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getHideToastEvent() {
        return hideToastEvent;
    }

    private final ClickCallback<StudyMainEvent> pageShowEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getPageShowEvent() {
        return pageShowEvent;
    }

    private final ClickCallback<StudyMainEvent> pageUndoEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getPageUndoEvent() {
        return pageUndoEvent;
    }

    private final ClickCallback<StudyMainEvent> pageRedoEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getPageRedoEvent() {
        return pageRedoEvent;
    }

    private final ClickCallback<StudyMainEvent> undoConsumedEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getUndoConsumedEvent() {
        return undoConsumedEvent;
    }

    private final ClickCallback<StudyMainEvent> redoConsumedEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getRedoConsumedEvent() {
        return redoConsumedEvent;
    }

    private final ClickCallback<StudyMainEvent> originRefreshEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getOriginRefreshEvent() {
        return originRefreshEvent;
    }

    private final ClickCallback<StudyMainEvent> assetEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getAssetEvent() {
        return assetEvent;
    }

    private final ClickCallback<StudyMainEvent> showGuideEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getShowGuideEvent() {
        return showGuideEvent;
    }

    private final ClickCallback<StudyMainEvent> hideGuideEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getHideGuideEvent() {
        return hideGuideEvent;
    }

    private final ClickCallback<StudyMainEvent> eraseFinished = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getEraseFinished() {
        return eraseFinished;
    }

    private final ClickCallback<StudyMainEvent> freeCostEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getFreeCostEvent() {
        return freeCostEvent;
    }

    private final ClickCallback<StudyMainEvent> payClickEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getPayClickEvent() {
        return payClickEvent;
    }

    private final ClickCallback<StudyMainEvent> autoTabClickEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getAutoTabClickEvent() {
        return autoTabClickEvent;
    }

    private final ClickCallback<StudyMainEvent> strokeChangedEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getStrokeChangedEvent() {
        return strokeChangedEvent;
    }

    private final ClickCallback<StudyMainEvent> autoRemoveCancelEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getAutoRemoveCancelEvent() {
        return autoRemoveCancelEvent;
    }

    private final ClickCallback<StudyMainEvent> autoRemoveDoneEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getAutoRemoveDoneEvent() {
        return autoRemoveDoneEvent;
    }

    private final ClickCallback<StudyMainEvent> autoRemoveStopEvent = new ClickCallback<>();

    public ClickCallback<StudyMainEvent> getAutoRemoveStopEvent() {
        return autoRemoveStopEvent;
    }

    /**
     * The remover an automatic run starts with ("handwriting_remover", "watermark_remover" or
     * "erase_passerby_remover").
     */
    private final ClickCallback<String> autoRemoveEvent = new ClickCallback<>();

    public ClickCallback<String> getAutoRemoveEvent() {
        return autoRemoveEvent;
    }

    /** The tag of the whole-picture remover the user tapped. */
    private final ClickCallback<String> removerClickEvent = new ClickCallback<>();

    public ClickCallback<String> getRemoverClickEvent() {
        return removerClickEvent;
    }

    /** The function of the first automatic erase; null until one succeeded. */
    private final ClickCallback<String> autoFunction = new ClickCallback<>();

    public ClickCallback<String> getAutoFunction() {
        return autoFunction;
    }

    private final MutableLiveData<String> toastText = new MutableLiveData<>();

    public MutableLiveData<String> getToastText() {
        return toastText;
    }

    private final MutableLiveData<String> pendingToast = new MutableLiveData<>();

    public MutableLiveData<String> getPendingToast() {
        return pendingToast;
    }

    /**
     * (whether the detection found regions, whether it was started by hand). Null until a
     * detection has finished, and again after an erase dropped the detection.
     */
    private final MutableLiveData<Pair<Boolean, Boolean>> shapeDetectionResult = new MutableLiveData<>();

    public MutableLiveData<Pair<Boolean, Boolean>> getShapeDetectionResult() {
        return shapeDetectionResult;
    }

    /** Set to (TRUE, TRUE) once the detected shapes were shown and selected automatically. */
    private final MutableLiveData<Pair<Boolean, Boolean>> autoDetectShown = new MutableLiveData<>();

    public MutableLiveData<Pair<Boolean, Boolean>> getAutoDetectShown() {
        return autoDetectShown;
    }

    private final MutableLiveData<Boolean> humanDetectEnabled = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> getHumanDetectEnabled() {
        return humanDetectEnabled;
    }

    private final MutableLiveData<Boolean> keepEditing = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> getKeepEditing() {
        return keepEditing;
    }

    private final ClickCallback<Boolean> initResult = new ClickCallback<>();

    public ClickCallback<Boolean> getInitResult() {
        return initResult;
    }

    private final ClickCallback<Boolean> checkResult = new ClickCallback<>();

    public ClickCallback<Boolean> getCheckResult() {
        return checkResult;
    }

    private final ClickCallback<Boolean> vipStateChanged = new ClickCallback<>();

    public ClickCallback<Boolean> getVipStateChanged() {
        return vipStateChanged;
    }

    private final ClickCallback<Integer> eraseCount = new ClickCallback<>();

    public ClickCallback<Integer> getEraseCount() {
        return eraseCount;
    }

    private final ClickCallback<Integer> shapeCount = new ClickCallback<>();

    public ClickCallback<Integer> getShapeCount() {
        return shapeCount;
    }

    private final ClickCallback<Integer> patrolCount = new ClickCallback<>();

    public ClickCallback<Integer> getPatrolCount() {
        return patrolCount;
    }

    private final ClickCallback<Integer> recordCount = new ClickCallback<>();

    public ClickCallback<Integer> getRecordCount() {
        return recordCount;
    }

    /** The pages an undo took off the history, newest last. */
    private final List<PageItem> redoItems = new ArrayList<>();

    public List<PageItem> getRedoItems() {
        return redoItems;
    }

    /** The newest page of the history, or null when the history is empty. */
    public PageItem getLastItem() {
        // Reads the history, so after an undo it returns the page now on top of the history, and
        // with an empty history it returns null.
        return historyItems.isEmpty() ? null : historyItems.get(historyItems.size() - 1);
    }

    /** The page shown now, as last posted to the page item LiveData. */
    public PageItem getCurrentPageItem() {
        // Returns whatever was last posted to the page LiveData, which need not be the latest page
        // of either list.
        return pageItemLive.getValue();
    }

    /**
     * The shapes of the regions detected on the page, as the paint view draws them. A page without
     * detection gives a config without shapes.
     */
    public paintdata.PageConfig buildPageConfig(PageItem page) {
        // A new list is built on every call, so the returned config never shares its shape list
        // with the page.
        List<paintdata.PageConfig.Shape> shapes = new ArrayList<>();
        if (page != null && page.getDetectMap() != null) {
            for (Object region : page.getDetectMap().values()) {
                // Only values that are detection regions contribute; any other value type in the
                // map is ignored.
                if (region instanceof paint.params.DetectRegion) {
                    shapes.addAll(((paint.params.DetectRegion) region).getShapes());
                }
            }
        }
        // Shapes keep the map's iteration order; for example, two regions holding 2 and 3 shapes
        // give one config with 5 shapes, and a null page or a page without a detect map gives an
        // empty one.
        return new paintdata.PageConfig(shapes);
    }

    /** Whether the page has detected shapes to show on the automatic tab. */
    public boolean hasDetectedShapes(PageItem page) {
        // Builds a fresh config on each call just to test for emptiness, so a page with regions
        // that hold no shapes still gives false.
        return !buildPageConfig(page).getShapes().isEmpty();
    }

    /**
     * Plain flags that start false and are only changed by their setters.
     */
    private boolean detectFinished;
    private boolean autoMode;
    private boolean autoErased;

    /** Set once an object detection has finished, whatever its result. */
    public void setDetectFinished(boolean detectFinished) {
        this.detectFinished = detectFinished;
    }

    public boolean isSmartDetectDone() {
        return detectFinished;
    }

    /** Set when a detection selected its regions automatically. */
    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
    }

    /** Set after an erase run on the automatic tab. */
    public void setAutoErased(boolean autoErased) {
        this.autoErased = autoErased;
    }

    public boolean isAutoErased() {
        return autoErased;
    }

    /** Stats: whether a page was painted by hand. */
    public boolean hasUsedBrush() {
        // True when any page in the page list, including an undone one, was edited by hand.
        return hasEditedItem();
    }

    /** Stats: this window has no lasso tool. */
    public boolean hasUsedLasso() {
        return false;
    }

    /** Stats: whether detected regions were selected automatically. */
    public boolean hasUsedAutoSelect() {
        return autoMode;
    }

    /** Stats: whether a page was undone and is waiting on the redo list. */
    public boolean hasUsedUndo() {
        // True only while the redo list holds pages; since addPageItem clears that list, an undo
        // followed by a new page reports false.
        return !redoItems.isEmpty();
    }

}
