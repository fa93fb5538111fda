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

/**
 * Holds the paint screen's shared UI state, meaning the LiveData fields and click callbacks,
 * together with the ordered list of processed pages. The camera lifecycle hooks do no work here.
 */
public class PaintViewModel implements StudyCameraLifecycleListener {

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

    public ClickCallback<Boolean> getClickE() {
        return clickE;
    }

    private final ClickCallback<StudyMainEvent> userTouchEvent = new ClickCallback();

    public ClickCallback<StudyMainEvent> getUserTouchEvent() {
        return userTouchEvent;
    }

    private final ClickCallback<StudyMainEvent> clickG = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickG() {
        return clickG;
    }

    private final ClickCallback<StudyMainEvent> clickI = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickI() {
        return clickI;
    }

    private final ClickCallback<StudyMainEvent> clickH = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickH() {
        return clickH;
    }

    private final ClickCallback<StudyMainEvent> clickL = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickL() {
        return clickL;
    }

    private final ClickCallback<StudyMainEvent> clickM = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickM() {
        return clickM;
    }

    private final MutableLiveData<Boolean> hasPathState = new MutableLiveData(false);

    public MutableLiveData<Boolean> getHasPathState() {
        return hasPathState;
    }

    private final MutableLiveData<Boolean> liveS = new MutableLiveData(false);

    public MutableLiveData<Boolean> getLiveS() {
        return liveS;
    }

    private final MutableLiveData<Boolean> liveT = new MutableLiveData(false);

    public MutableLiveData<Boolean> getLiveT() {
        return liveT;
    }

    private final MutableLiveData<Boolean> liveU = new MutableLiveData(false);

    public MutableLiveData<Boolean> getLiveU() {
        return liveU;
    }

    private final ClickCallback<Boolean> clickH0 = new ClickCallback();

    public ClickCallback<Boolean> getClickH0() {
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

    /**
     * Returns the type chosen from CMS unless it has since been changed through the LiveData. Page
     * config lookups and the required-type check both depend on this value.
     */
    public String getDefaultType() {
        return defaultType.getValue();
    }

    private final MutableLiveData<Boolean> liveF0 = new MutableLiveData(false);

    public MutableLiveData<Boolean> getLiveF0() {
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

    public ClickCallback<Integer> getClickV0() {
        return clickV0;
    }

    private final ClickCallback<Integer> clickW0 = new ClickCallback();

    public ClickCallback<Integer> getClickW0() {
        return clickW0;
    }

    private final ClickCallback<Integer> clickX0 = new ClickCallback();

    public ClickCallback<Integer> getClickX0() {
        return clickX0;
    }

    private final ClickCallback<String> clickT0 = new ClickCallback();

    public ClickCallback<String> getClickT0() {
        return clickT0;
    }

    /**
     * No initial value is set, so getValue returns null until a page item is posted.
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
     * Unlike the convert-button pair, this LiveData has no initial value, and observers may see
     * null first.
     */
    private final MutableLiveData<Pair<Boolean, Boolean>> selectAllState = new MutableLiveData();

    public MutableLiveData<Pair<Boolean, Boolean>> getSelectAllState() {
        return selectAllState;
    }

    /**
     * This flag starts as true, while the other boolean LiveData fields here start as false.
     */
    private final MutableLiveData<Boolean> liveG0 = new MutableLiveData(true);

    public MutableLiveData<Boolean> getLiveG0() {
        return liveG0;
    }

    private final ClickCallback<StudyMainEvent> clickB0 = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickB0() {
        return clickB0;
    }

    private final ClickCallback<StudyMainEvent> clickC0 = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickC0() {
        return clickC0;
    }

    private final ClickCallback<StudyMainEvent> clickN = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickN() {
        return clickN;
    }

    private final ClickCallback<StudyMainEvent> clickO = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickO() {
        return clickO;
    }

    private final MutableLiveData<Boolean> liveE0 = new MutableLiveData(false);

    public MutableLiveData<Boolean> getLiveE0() {
        return liveE0;
    }

    private final ClickCallback<Boolean> clickK0 = new ClickCallback();

    public ClickCallback<Boolean> getClickK0() {
        return clickK0;
    }

    private final ClickCallback<StudyMainEvent> clickL0 = new ClickCallback();

    public ClickCallback<StudyMainEvent> getClickL0() {
        return clickL0;
    }

    /**
     * Starts in the INIT state, so observers receive a non-null result before any free-cost check
     * runs.
     */
    private final MutableLiveData<FreeCostResult> freeCostLive = new MutableLiveData<>(new FreeCostResult(SvipFreeCostCommonLayout.State.INIT));

    public MutableLiveData<FreeCostResult> getFreeCostLive() {
        return freeCostLive;
    }

    private final MutableLiveData<Boolean> liveN0 = new MutableLiveData(false);

    public MutableLiveData<Boolean> getLiveN0() {
        return liveN0;
    }

    private final MutableLiveData<Boolean> liveO0 = new MutableLiveData(false);

    public MutableLiveData<Boolean> getLiveO0() {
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
     * Starts as (false, false), so observers never see a null pair.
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

    public MutableLiveData<Boolean> getLiveC0() {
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


    public PaintViewModel(Context context) {
        this.context = context;
        // 根据 CMS 配置选择默认消除类型
        String cmsType = CmsConfig.getString("cms_paint_remove_default_type", "1");
        // CMS value "1" maps to object_remover and "2" to watermark_remover. Any other value,
        // including an unknown code, maps to handwriting_remover. When the key is absent the
        // default "1" applies, so object_remover is chosen. The config is read once, in the
        // constructor, so later CMS changes only affect new instances.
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

    public void setLastState(boolean lastState) {
        this.lastState = lastState;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }


    public Boolean getPendingFlag() {
        return pendingFlag;
    }

    public Boolean getLastState() {
        return lastState;
    }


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

    private final List<PageItem> pageItems = new ArrayList<>();
    private final List<PageItem> historyItems = new ArrayList<>();


    /**
     * Pages are appended in order, and the "latest" accessors depend on that order. Inserting
     * anywhere but the end would change which page counts as latest.
     */
    public void addPageItem(PageItem pageItem) {
        pageItems.add(pageItem);
    }

    /**
     * Returns the live backing list, not a copy. Changes made by callers change this view model's
     * state directly.
     */
    public List<PageItem> getPageItems() {
        return pageItems;
    }


    /**
     * This list has no adder in this class. It is filled and cleared only through the returned
     * reference.
     */
    public List<PageItem> getHistoryItems() {
        return historyItems;
    }

    public PageConfig getPageConfig(PageItem pageItem) {
        if (pageItem == null || pageItem.getConfigs() == null || pageItem.getConfigs().isEmpty()) {
            return null;
        }
        // Configs are keyed by the current default type. Changing defaultType therefore changes
        // which PageConfig every caller gets. The result is null when the map has no entry for
        // that type.
        return pageItem.getConfigs().get(getDefaultType());
    }


    /**
     * The latest page is the one added last. An empty list gives null rather than an exception.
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
        return pageItem == null || pageItem.getId() == null ? "" : pageItem.getId();
    }

    /**
     * The common stat values of the window, keyed to the latest page.
     */
    public Map<String, String> getStatParams() {
        return PaintStatHelper.getStatParams(null, getPageId());
    }

    /**
     * Only the last page's mask is considered. Masks on earlier pages are never returned here.
     */
    public ImageMaskResult getLatestMask() {
        if (pageItems.isEmpty()) {
            return null;
        }
        final PageItem pageItem = pageItems.get(pageItems.size() - 1);
        return pageItem.getMaskResult();
    }


    /**
     * Returns "" instead of null both when no page exists and when the latest page has no mask
     * result. Callers can therefore test with isEmpty.
     */
    public String getLatestMaskPath() {
        return getLatestMask() == null ? "" : getLatestMask().getMaskPath();
    }

    public String getLatestMaskUrl() {
        return getLatestMask() == null ? "" : getLatestMask().getMaskUrl();
    }

    /**
     * Scans every page, not just the latest. A single matching page is enough to return true.
     * Pages whose type set is null are skipped, and an empty page list gives false.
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


    /**
     * Same rule as hasObjectRemover, applied to the handwriting_remover type.
     */
    public boolean hasHandwritingRemover() {
        for (PageItem page : pageItems) {
            if (page.getTypes() != null &&
                    page.getTypes().contains("handwriting_remover")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Same rule as hasObjectRemover, applied to the watermark_remover type.
     */
    public boolean hasWatermarkRemover() {
        for (PageItem page : pageItems) {
            if (page.getTypes() != null &&
                    page.getTypes().contains("watermark_remover")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Same rule as hasObjectRemover, applied to the human_remover type. This type is never chosen
     * as the default by the constructor.
     */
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
     * True if any page, not only the latest, carries the manualEdit flag.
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
     * Returns false when there is nothing to check: no page, no configs, no config for the current
     * default type, or no enabled types in that config. If the page has no selected types at all,
     * it returns true. Otherwise it returns true as soon as one required type is missing from the
     * selection. For example, required {a, b} with selected {a} gives true, and selected {a, b, c}
     * gives false.
     */
    public boolean isMissingRequiredType(PageItem page) {
        if (page == null || page.getConfigs() == null || page.getConfigs().isEmpty()) {
            return false;
        }
        PageConfig pageConfig = page.getConfigs().get(getDefaultType());
        if (pageConfig == null || pageConfig.getEnabledTypes() == null || pageConfig.getEnabledTypes().isEmpty()) {
            return false;
        }
        Set<String> pageSelectedType = page.getSelectedTypes();
        if (pageSelectedType == null || pageSelectedType.isEmpty()) {
            return true;
        }
        for (String requiredType : pageConfig.getRequiredTypes()) {
            if (!pageSelectedType.contains(requiredType)) {
                return true;
            }
        }
        return false;
    }


}
