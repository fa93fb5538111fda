/*
 * Decides whether a banner should show for the page currently previewed, and publishes the answer
 * on bannerResult as a pair of the banner data and a visible flag, or null when there is nothing
 * to show. setCurrentItem moves a single observer and the loading-state source from the old page
 * view model to the new one. Each banner value that page emits then goes through updateBanner.
 * updateBanner checks it against the type last accepted for that page id, the ClassifyHelper
 * refresh rule, the HD and filter state, and the set of types already marked shown.
 */
package com.alrivik.feature.study.edit.banner;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.classify.ClassifyHelper;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.main.CameraEventHub;

import java.util.HashMap;

import liveevent.ClickCallback;
import livedata.SourceTrackingLiveData;

public class BannerPresenter {

    /**
     * Supplies the lifecycle owner under which the current page's banner LiveData is observed.
     */
    private CyleRioContext context;
    /**
     * Follows the AI-edit LiveData of whichever page is current; setCurrentItem swaps that source
     * whenever the page changes.
     */
    private final SourceTrackingLiveData<Boolean> loadingState = new SourceTrackingLiveData<>();
    private ClassifyHelper classifyHelper;
    private final ClickCallback<Pair<BannerUIData, Boolean>> bannerResult = new ClickCallback<>();
    private final ClickCallback<Pair<BannerUIData, Boolean>> bannerVisibility = new ClickCallback<>();
    private final ClickCallback<CameraEventHub.StudyMainEvent> progressData = new ClickCallback<>();

    /**
     * Last banner type accepted per page id; updateBanner resets an entry to null when a banner is
     * rejected, so the next non-null type counts as a change.
     */
    private final HashMap<String, BannerUIData.TYPE> typeByItemId = new HashMap<>();
    private BasePreviewViewModel<PaperResultPage> currentItem;
    /**
     * Kept as one instance so setCurrentItem can detach exactly the observer it attached to the
     * previous page.
     */
    private final Observer<BannerUIData> itemObserver = data -> updateBanner(this, data);
    /**
     * Types recorded through markTypeShown; in the local path of updateBanner a recorded type is
     * published with visible set to false.
     */
    private final HashMap<BannerUIData.TYPE, Boolean> typeShown = new HashMap<>();
    /**
     * Only stored and returned here, through setPendingResult and getPendingResult.
     */
    private Pair<BannerUIData, Boolean> pendingResult;

    public BannerPresenter(CyleRioContext context) {
        this.context = context;
        new MutableLiveData<>(new HashMap<>());

        // Built from the same context; updateBanner asks it whether a changed type may replace the
        // one already stored for a page.
        classifyHelper = new ClassifyHelper(context);
    }

    /**
     * Static and given the presenter explicitly; itemObserver calls it for each banner value the
     * current page emits.
     */
    public static void updateBanner(BannerPresenter presenter, BannerUIData uiData) {
        BasePreviewViewModel<PaperResultPage> cItem = presenter.currentItem;
        // Any item that is not a paper image preview gets a null result, which clears the banner.
        if (cItem instanceof PaperImagePreviewViewModel) {
            PaperImagePreviewViewModel<PaperResultPage> itemModel = (PaperImagePreviewViewModel<PaperResultPage>) cItem;
            String id = itemModel.getPageInfo().getId();
            HashMap<String, BannerUIData.TYPE> typeMap = presenter.typeByItemId;
            boolean typeChanged = uiData != null && typeMap.get(id) != uiData.getType();
            boolean freshClassification = !typeChanged || presenter.classifyHelper.shouldRefresh(id, uiData.getType());
            // Null data, an UNKNOWN type, or a change that shouldRefresh turns down all end in the
            // else branch below.
            if (freshClassification && uiData != null && uiData.getType() != BannerUIData.TYPE.UNKNOWN) {
                typeMap.put(id, uiData.getType());

                boolean shouldHide = false;
                // always hide while HD or a filter is on
                if (itemModel.getHdLive().getValue() == Boolean.TRUE ||
                        itemModel.getFilterAppliedLive().getValue() == Boolean.TRUE) {
                    shouldHide = true;
                } else {
                    PaperImagePreviewViewModel<PaperResultPage> currentItemModel = (PaperImagePreviewViewModel<PaperResultPage>) presenter.currentItem;
                    // When the hook supports key "8", its dispatch result decides shouldHide and
                    // the local rule is skipped.
                    if (InstrumentAPI.support($surgeonFlag, "8")) {
                        shouldHide = (Boolean) $surgeonFlag.surgeon$dispatch("8", new Object[]{presenter, uiData, currentItemModel});
                    } else {
                        // Hidden if this type was already marked shown, or if HD is on for the
                        // current page.
                        shouldHide = presenter.typeShown.get(uiData.getType()) == Boolean.TRUE | currentItemModel.getHdLive().getValue() == Boolean.TRUE;
                        if (uiData.isForceShow()) {
                            shouldHide |= currentItemModel.getFilterAppliedLive().getValue() == Boolean.TRUE;
                        }
                    }
                }
                // The flag published is the negation of shouldHide, so true means show.
                presenter.bannerResult.setValue(Pair.create(uiData, !shouldHide));
            } else {
                // Clearing the entry makes the next valid type for this page count as changed, so
                // it must pass shouldRefresh again.
                typeMap.put(id, null);
                presenter.bannerResult.setValue(null);
            }
        } else {
            presenter.bannerResult.setValue(null);
        }
    }

    public SourceTrackingLiveData<Boolean> getLoadingState() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (SourceTrackingLiveData) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        return loadingState;
    }

    public ClickCallback<Pair<BannerUIData, Boolean>> getBannerResult() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        return bannerResult;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getProgressData() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        }
        return progressData;
    }

    public ClickCallback<Pair<BannerUIData, Boolean>> getBannerVisibility() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (ClickCallback) $surgeonFlag.surgeon$dispatch("2", new Object[]{this});
        }
        return bannerVisibility;
    }

    public Pair<BannerUIData, Boolean> getPendingResult() {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            return (Pair) $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
        }
        return pendingResult;
    }

    /**
     * The mark lasts as long as the presenter, since nothing here removes entries. Later banners
     * of the same type are then published as hidden.
     */
    public void markTypeShown(BannerUIData bannerUIData) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this, bannerUIData});
            return;
        }
        typeShown.put(bannerUIData.getType(), true);
    }

    public void updateType(String pageId, BannerUIData.TYPE type) {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this, pageId, type});
            return;
        }
        classifyHelper.recordType(pageId, type);
    }

    public void applyType(String pageId, BannerUIData.TYPE type) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, pageId, type});
            return;
        }
        // A null type is ignored rather than saved.
        if (type != null) {
            classifyHelper.saveType(pageId, type);
        }
    }

    public void setPendingResult(Pair<BannerUIData, Boolean> e) {
        if (InstrumentAPI.support($surgeonFlag, "13")) {
            $surgeonFlag.surgeon$dispatch("13", new Object[]{this, e});
            return;
        }
        this.pendingResult = e;
    }

    /**
     * Shared hook checked at the start of every public method with a string key. When
     * InstrumentAPI reports support for that key, the call goes to surgeon$dispatch and its result
     * is used instead of the local body.
     */
    private static transient ISurgeon $surgeonFlag;

    public void setCurrentItem(BasePreviewViewModel<PaperResultPage> currentItem) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, currentItem});
            return;
        }
        BasePreviewViewModel<PaperResultPage> oldCurrentItem = this.currentItem;
        // Setting the same item again does nothing, so observers are never attached twice.
        if (oldCurrentItem != currentItem) {
            if (oldCurrentItem instanceof PaperImagePreviewViewModel) {
                PaperImagePreviewViewModel<PaperResultPage> itemModel = (PaperImagePreviewViewModel<PaperResultPage>) oldCurrentItem;
                // Detaches the old page first so its later banner emissions and AI-edit state stop
                // reaching this presenter.
                itemModel.getBannerLive().removeObserver(itemObserver);
                loadingState.removeSource(itemModel.getAiEditLive());
            }
            // Assigned before observing because observe may deliver a stored value at once, and
            // updateBanner reads presenter.currentItem.
            this.currentItem = currentItem;
            if (currentItem instanceof PaperImagePreviewViewModel) {
                PaperImagePreviewViewModel<PaperResultPage> itemModel = (PaperImagePreviewViewModel<PaperResultPage>) currentItem;
                itemModel.getBannerLive().observe(context.getLifecycleOwner(), itemObserver);
                loadingState.addSource(itemModel.getAiEditLive());
            } else {
                // A non-paper item has no banner source, so any banner still showing is cleared.
                bannerResult.setValue(null);
            }
        }
    }
}
