/*
 * A view model that previews one bound paper page and turns its page model into many LiveData
 * values for the UI. bindPage stores the page, runs refreshPageState once to push the initial
 * state, and then registers pageListener, so later data changes rerun the same refresh. The
 * primary image LiveData is watched in the constructor so that exactly the current primary image
 * carries imageObserver, and each notification from that image sends a null event through
 * commandQueue. Banners come from two sources, the HD banner in bannerTypeLive and the
 * classification banner in classifyLive, and updateBanner merges them into bannerLive whenever
 * either changes.
 */
package com.alrivik.feature.study.edit.imgpreview;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.banner.BannerUIData;
import com.alrivik.feature.study.edit.classify.ClassifyBannerData;
import com.alrivik.feature.study.edit.classify.PaperClassifyConfigProvider;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.PageUpdateResult;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.PageUpdateListener;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.alrivik.ui.resource.ResourceUtil;

import editconfig.EditConfig;
import app.edit.config.ImageCache;
import cylerio.ImageEditHelper;
import banner.PaperBannerData;
import executor.ExecutorHolder;
import liveevent.ClickCallback;
import paper.edit.task.HighLightGuide;
import study.split.core.PaperPageFactory;

import java.util.HashSet;
import java.util.List;

public class PaperImagePreviewViewModel<T> extends BasePreviewViewModel<T> {
    private final MutableLiveData<PaperPage2> secondaryImageLive = new MutableLiveData<>();
    /**
     * Receives the filtered or enhanced image chosen in refreshPageState; the displayImage field
     * holds the same object for synchronous reads.
     */
    private final MutableLiveData<PaperPage2> displayImageLive = new MutableLiveData<>();

    /**
     * Gets a null event whenever the observed primary image notifies its observers, through
     * imageObserver.
     */
    private final ClickCallback<CameraEventHub.StudyMainEvent> commandQueue = new ClickCallback<>();

    /**
     * One of the two banner sources merged by updateBanner; it is used only when bannerTypeLive
     * holds null.
     */
    private final MutableLiveData<ClassifyBannerData> classifyLive = new MutableLiveData<>(null);
    /**
     * The merged banner the UI shows; it starts as null and is written only by updateBanner.
     */
    private final MutableLiveData<BannerUIData> bannerLive = new MutableLiveData<>(null);
    /**
     * Filled by markBannerShown and never cleared in this class, so a type stays recorded for the
     * life of this model.
     */
    private final java.util.EnumSet<BannerUIData.TYPE> shownBannerTypes = java.util.EnumSet.noneOf(BannerUIData.TYPE.class);
    private final MutableLiveData<PaperBannerData> bannerTypeLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingLive = new MutableLiveData<>(false);
    /** Set while an AI command on this page is in flight. */
    private boolean processing;
    /**
     * Reset to null by clearSelectedImage, clearImages and clearImagesIfNotKept(false).
     */
    private final MutableLiveData<PaperPage2> selectedImageLive = new MutableLiveData<>(null);

    private final MutableLiveData<PaperPage2> primaryImageLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> pageCountLive = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> pageIndexLive = new MutableLiveData<>(0);
    private final MutableLiveData<Boolean> watermarkLive = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> cutoutLive = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> beautifyLive = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> enhanceLive = new MutableLiveData<>(false);
    /**
     * Starts with a fresh EditConfig instead of null, so observers see a value before the first
     * refresh replaces it with the page's config.
     */
    private final MutableLiveData<EditConfig> ocrLive = new MutableLiveData<>(new EditConfig());
    /**
     * An event queue for the page's tags; refreshPageState posts to it only when the tag list is
     * non-empty.
     */
    private final ClickCallback<List<String>> tagListQueue = new ClickCallback<>();
    private final MutableLiveData<Boolean> shadowLive = new MutableLiveData<>(false);
    private final MutableLiveData<RelicRecognitionArgs> relicArgsLive = new MutableLiveData<>(null);
    private final MutableLiveData<Boolean> relicRequiredLive = new MutableLiveData<>(false);
    private final MutableLiveData<TranslateArgs> relicDataLive = new MutableLiveData<>(null);
    private final MutableLiveData<Boolean> toastLive = new MutableLiveData<>();
    /**
     * clearImages and clearImagesIfNotKept(false) reset this queue with a null event.
     */
    private final ClickCallback<HighLightGuide> dialogQueue = new ClickCallback<>();
    private final MutableLiveData<Boolean> filterAppliedLive = new MutableLiveData<>(false);
    /**
     * Grows through markFilterApplied; being a set, a type applied twice is stored once.
     */
    private HashSet<Integer> appliedFilterTypes = new HashSet<>();
    private final MutableLiveData<Boolean> hdLive = new MutableLiveData<>(false);
    /**
     * Holds -1 until refreshPageState copies the page model's selected index into it.
     */
    private final MutableLiveData<Integer> selectedIndexLive = new MutableLiveData<>(-1);
    /** The filter type the page's filter list marks as selected. */
    private final MutableLiveData<Integer> selectedFilterType = new MutableLiveData<>();

    /**
     * A single shared instance, so the constructor's observer and onRelease can remove exactly the
     * reference they added to the previous image.
     */
    private final Observer<PaperPage2> imageObserver = paperPage -> commandQueue.postEvent(null);

    /**
     * Gates the HD banner in refreshPageState; resetPreviewState and dismissBanner(HD_REPLACE) set
     * it false, and nothing in this class sets it back to true.
     */
    private boolean bannerEnabled = true;
    /**
     * Only resetPreviewState changes this, turning it off for the rest of this model's life.
     */
    private boolean autoEditEnabled = true;

    /**
     * Set together with tipsAction only when the page state is ERROR; a later non-error refresh
     * leaves both values in place.
     */
    private String tipsMessage;
    private CyleRioViewModel.TipsAction tipsAction;

    @NonNull
    private final ImageEditHelper imageEditHelper;
    private PaperPage currentPage;
    private PaperResultPage currentPageInfo;
    private MutableLiveData<PageUpdateResult> pageStateLive = new MutableLiveData<>();
    private final MutableLiveData<Boolean> aiEditLive = new MutableLiveData<>(false);
    /**
     * The image whose observer list currently holds imageObserver, kept so that it can be detached
     * when the primary image changes or on release.
     */
    private PaperPage2 observedImage;
    /**
     * The last display and original images chosen by refreshPageState, kept alongside the LiveData
     * so that getters return them synchronously.
     */
    private PaperPage2 displayImage;
    private PaperPage2 originalImage;

    public PaperImagePreviewViewModel(@NonNull CyleRioContext editContext, @NonNull LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);

        // Moves imageObserver from the old primary image to the new one, so that only one image at
        // a time can trigger commandQueue; a null image just detaches.
        primaryImageLive.observe(lifecycleOwner, (PaperPage2 primaryImage) -> {
            final PaperPage2 imageOld = observedImage;
            Observer<PaperPage2> observer = imageObserver;
            if (imageOld != null) {
                imageOld.getObservers().removeObserver(observer);
            }
            observedImage = primaryImage;
            if (primaryImage != null) {
                primaryImage.getObservers().observe(lifecycleOwner, observer);
                // The inherited enabled state is raised when the image's type is not among the
                // context's selected tools; this observer never lowers it.
                if (!editContext.getSelectedTools().contains(observedImage.getImageType())) {
                    enabledState.setValue(true);
                }
            }
        });
        // A change in either banner source reruns updateBanner, so bannerLive follows both sources
        // without callers merging them by hand.
        classifyLive.observe(lifecycleOwner, classifyResult -> updateBanner());
        bannerTypeLive.observe(lifecycleOwner, bannerTypeData -> updateBanner());
        imageEditHelper = new ImageEditHelper();
    }

    /**
     * Copies two values from the bound page's model into the counter LiveData, or sets both to 0
     * when no page is bound.
     */
    private void updateCounters() {
        PaperPage paperPage = currentPage;
        MutableLiveData<Integer> pageCount = pageCountLive;
        MutableLiveData<Integer> pageIndex = pageIndexLive;
        if (paperPage != null) {
            PaperResultPage resultPage = paperPage.getPageModel();
            pageCount.setValue(resultPage.getSelectedIndex());
            pageIndex.setValue(resultPage.getWidth());
        } else {
            pageCount.setValue(0);
            pageIndex.setValue(0);
        }
    }

    // The HD banner takes precedence over the classification banner.
    private void updateBanner() {
        BannerUIData banner;
        if (bannerTypeLive.getValue() != null) {
            banner = bannerTypeLive.getValue();
        } else if (classifyLive.getValue() != null) {
            banner = classifyLive.getValue();
        } else {
            banner = null;
        }
        // A reference comparison that skips the write when the same banner object is already held,
        // so observers are not notified again for an unchanged banner; for example, when both
        // sources are null and bannerLive is already null, nothing is emitted.
        if (bannerLive.getValue() == banner) return;
        bannerLive.setValue(banner);
    }

    @UiThread
    private void refreshPageState() {
        if (currentPage == null) return;
        PaperResultPage resultPage = currentPage.getPageModel();

        PageUpdateResult pageState = resultPage.getInfo().getState();
        // LOADING and ERROR both count as busy; aiEditLive gets the inverse of that flag and the
        // visible state gets the flag itself.
        boolean aiEditDoing = pageState == PageUpdateResult.LOADING ||
                pageState == PageUpdateResult.ERROR;
        aiEditLive.setValue(!aiEditDoing);
        getVisibleState().setValue(aiEditDoing);
        getSelectedIndexLive().setValue(resultPage.getSelectedIndex());

        FilterConfig current = resultPage.getPaperModel().getFilterConfig();
        FilterConfig old = resultPage.getInfo().getFilter();

        PaperPage2 original = null;
        PaperPage2 display = null;

        // Choosing the display image: a current filter whose type is not -1 first gives a display
        // built from the stored filter's type. If the page is not busy and the stored filter
        // differs from the current one, display is rebuilt from the current type and there is no
        // original. Otherwise an enhanced crop, if present, builds the display from the stored
        // type and also serves as the original. For example, stored type 2, current type 5 and a
        // page not busy give a display of type 5 with no original.
        if (current != null && current.getType() != -1) {
            display = PaperPageFactory.create(resultPage.getInfo().getFilter().getType(), null);
        }
        ImageCache.CropInfo enhance = resultPage.getEnhancedImage();
        if (!aiEditDoing && !old.equals(current) && current != null && current.getType() != -1) {
            display = PaperPageFactory.create(current.getType(), null);
            original = null;
        } else if (enhance != null) {
            display = PaperPageFactory.create(resultPage.getInfo().getFilter().getType(), enhance);
            original = display;
        }
        // Read before any postValue below, and postValue applies its value later, so this is the
        // primary image held before this refresh.
        PaperPage2 originImage = getPrimaryImageLive().getValue();
        if (display != null) {
            this.displayImage = display;
            displayImageLive.postValue(display);
        }
        // An original that has a display name replaces both the primary and the display image.
        // Otherwise, only when the current primary is missing or has no display name, a type-1
        // image built from the crop image is posted as the primary, so an existing named primary
        // is kept.
        if (original != null && original.hasDisplayName()) {
            this.originalImage = original;
            primaryImageLive.postValue(this.originalImage);
            this.displayImage = original;
            displayImageLive.postValue(displayImage);
        } else if (originImage == null || !originImage.hasDisplayName()) {
            PaperPage2 originImage2 = PaperPageFactory.create(1, resultPage.getCropImage());
            if (originImage2 != null && originImage2.hasDisplayName()) {
                this.originalImage = originImage2;
                primaryImageLive.postValue(this.originalImage);
            }
        }
        imageEditHelper.refresh();
        {
            PaperBannerData bannerTypeData = null;
            // The HD banner is offered only while banners are enabled and the page's origin images
            // include A3_HD; otherwise null is set, which lets updateBanner fall back to the
            // classification banner.
            if (bannerEnabled && currentPageInfo.getOriginImages() != null &&
                    currentPageInfo.getOriginImages().containsKey(OriginImageType.A3_HD)) {
                PaperClassifyConfigProvider.ClassifyConfig config =
                        PaperClassifyConfigProvider.getConfig(BannerUIData.TYPE.HD_REPLACE);
                bannerTypeData = new PaperBannerData(config);
            }
            bannerTypeLive.setValue(bannerTypeData);
        }
        // Runs after the image and banner steps, and again on its own when
        // pageListener.onCancelled fires.
        updateCounters();
        {
            PaperResultPage pageModel = currentPage.getPageModel();
            cutoutLive.setValue(pageModel.getPaperModel().isCutout());
        }
        {
            PaperResultPage pageModel = currentPage.getPageModel();
            watermarkLive.setValue(pageModel.getPaperModel().isWatermark());
        }
        {
            PaperResultPage pageModel = currentPage.getPageModel();
            beautifyLive.setValue(pageModel.getPaperModel().isBeautify());
        }
        {
            PaperResultPage pageModel = currentPage.getPageModel();
            shadowLive.setValue(pageModel.getPaperModel().isShadow());
        }
        {
            PaperResultPage pageModel = currentPage.getPageModel();
            relicArgsLive.setValue(pageModel.getPaperModel().getRelicArgs());
        }
        {
            // relicRequiredLive is true exactly when translate args are present, and relicDataLive
            // carries those args or null.
            TranslateArgs relicData = currentPage.getPageModel().getPaperModel().getTranslateArgs();
            if (relicData == null) {
                relicRequiredLive.setValue(false);
            } else {
                relicRequiredLive.setValue(true);
            }
            relicDataLive.setValue(relicData);
        }
        {
            PaperResultPage pageModel = currentPage.getPageModel();
            enhanceLive.setValue(pageModel.getPaperModel().isEnhance());
        }
        {
            PaperResultPage pageModel = currentPage.getPageModel();
            ocrLive.setValue(pageModel.getPaperModel().getEditConfig());
        }
        // loadingState is only raised here, when the page is busy and has translate args. It is
        // never cleared in this method.
        if (aiEditDoing && resultPage.getPaperModel().getTranslateArgs() != null) {
            loadingState.setValue(true);
        }
        // On ERROR, the network-error text and the re-request-filter action are stored before the
        // toast flag is posted, so an observer reacting to true finds both already set through
        // getTipsMessage and getTipsAction.
        pageStateLive.setValue(pageState);
        if (pageState == PageUpdateResult.ERROR) {
            String tipsMessage = ResourceUtil.getString(R.string.sk_cylerio_network_error);
            CyleRioViewModel.TipsAction tipsAction = CyleRioViewModel.TipsAction.RE_REQUEST_FILTER;
            this.tipsMessage = tipsMessage;
            this.tipsAction = tipsAction;
            toastLive.postValue(true);
        } else {
            toastLive.postValue(false);
        }
        // Each refresh with tags posts them again, so observers of tagListQueue can receive the
        // same list more than once.
        List<String> tagList = resultPage.getTags();
        if (tagList != null && !tagList.isEmpty()) {
            tagListQueue.postEvent(tagList);
        }
    }

    /**
     * onDataChanged reruns the full refreshPageState, onCancelled refreshes only the counters, and
     * onUpdateRequested does nothing.
     */
    private final PageUpdateListener pageListener = new PageUpdateListener() {
        @Override
        public void onUpdateRequested(EditUpdateRequest request, EditRequestCallback.CallbackResult result) {
        }

        @Override
        public void onDataChanged(PageUpdateResult result) {
            refreshPageState();
        }

        @Override
        public void onCancelled() {
            updateCounters();
        }
    };

    public MutableLiveData<PageUpdateResult> getPageStateLive() {
        return pageStateLive;
    }

    public PaperPage getCurrentPage() {
        return currentPage;
    }

    public MutableLiveData<Integer> getSelectedFilterType() {
        return selectedFilterType;
    }

    public MutableLiveData<Integer> getSelectedIndexLive() {
        return selectedIndexLive;
    }

    public MutableLiveData<Integer> getPageCountLive() {
        return pageCountLive;
    }

    public MutableLiveData<RelicRecognitionArgs> getRelicArgsLive() {
        return relicArgsLive;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getCommandQueue() {
        return commandQueue;
    }

    public MutableLiveData<Boolean> getCutoutLive() {
        return cutoutLive;
    }

    public MutableLiveData<Boolean> getBeautifyLive() {
        return beautifyLive;
    }

    public MutableLiveData<Boolean> getShadowLive() {
        return shadowLive;
    }

    public MutableLiveData<Boolean> getWatermarkLive() {
        return watermarkLive;
    }

    public MutableLiveData<PaperPage2> getSelectedImageLive() {
        return selectedImageLive;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public MutableLiveData<Boolean> getLoadingLive() {
        return loadingLive;
    }

    public MutableLiveData<Boolean> getToastLive() {
        return toastLive;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public MutableLiveData<PaperPage2> getPrimaryImageLive() {
        return primaryImageLive;
    }

    public ClickCallback<List<String>> getTagListQueue() {
        return tagListQueue;
    }

    public MutableLiveData<Boolean> getEnhanceLive() {
        return enhanceLive;
    }

    public CyleRioViewModel.TipsAction getTipsAction() {
        return tipsAction;
    }

    @NonNull
    public ImageEditHelper getImageEditHelper() {
        return imageEditHelper;
    }

    public MutableLiveData<TranslateArgs> getRelicDataLive() {
        return relicDataLive;
    }

    public MutableLiveData<Boolean> getRelicRequiredLive() {
        return relicRequiredLive;
    }

    public MutableLiveData<Integer> getPageIndexLive() {
        return pageIndexLive;
    }

    /**
     * Reads the page's "is_ai_edit_used" parameter as text; Boolean.parseBoolean gives false for a
     * missing value or any text other than "true", ignoring case, and so does a model with no
     * bound page.
     */
    public boolean isAiEditUsed() {
        if (currentPageInfo == null) return false;
        return Boolean.parseBoolean(currentPageInfo.resolvePath("is_ai_edit_used"));
    }

    public boolean isAutoEditEnabled() {
        return autoEditEnabled;
    }

    /**
     * The applied flag only ever moves to true here; nothing in this class resets it.
     */
    public void markFilterApplied(@PaperImageType int imageType) {
        filterAppliedLive.setValue(true);
        appliedFilterTypes.add(imageType);
    }

    void clearSelectedImage() {
        selectedImageLive.setValue(null);
    }

    /**
     * With keep true, both the selected image and the dialog queue are left unchanged.
     */
    void clearImagesIfNotKept(boolean keep) {
        if (!keep) {
            selectedImageLive.setValue(null);
            dialogQueue.setEvent(null);
        }
    }

    void clearImages() {
        selectedImageLive.setValue(null);
        dialogQueue.setEvent(null);
    }

    /**
     * Stores the flag as the text "true" or "false", which isAiEditUsed parses back; it does
     * nothing before a page is bound.
     */
    public void setAiEditUsed(boolean aiEditUsed) {
        if (currentPageInfo == null) return;
        currentPageInfo.setParam("is_ai_edit_used", String.valueOf(aiEditUsed));
    }

    @Override
    public void onRelease() {
        // Detaches imageObserver from the image it was added to and drops the references to that
        // image and to the current page, so the next bindPage starts from an empty state.
        super.onRelease();
        final PaperPage2 imageOld = observedImage;
        Observer<PaperPage2> observer = imageObserver;
        if (imageOld != null) {
            imageOld.getObservers().removeObserver(observer);
        }
        observedImage = null;
        PaperPage old = currentPage;
        if (old != null) {
            old.setModelListener(pageListener);
        }
        currentPage = null;
    }

    void onEnterPage() {
    }

    void onLeavePage() {
    }

    @UiThread
    public void bindPage(@NonNull PaperPage page) {
        currentPage = page;
        PaperResultPage resultPage = page.getPageModel();
        this.currentPageInfo = resultPage;
        imageEditHelper.attach(resultPage);
        refreshPageState();
        currentPage.addListener(pageListener, ExecutorHolder.getExecutor());
    }

    /**
     * Besides clearing both banner sources, which leaves bannerLive null through the constructor's
     * observers, it turns off the HD banner and auto edit for every later refresh.
     */
    public void resetPreviewState() {
        bannerEnabled = false;
        autoEditEnabled = false;
        bannerTypeLive.setValue(null);
        classifyLive.setValue(null);
    }

    /** Clears both banner sources, so no banner shows for this page until one is set again. */
    public void clearBanner() {
        bannerTypeLive.setValue(null);
        classifyLive.setValue(null);
    }

    /** Records that a banner of this type was shown on this page. */
    public void markBannerShown(BannerUIData.TYPE type) {
        if (type != null) {
            shownBannerTypes.add(type);
        }
    }

    /** Whether a banner of this type was shown on this page. */
    public boolean isBannerShown(BannerUIData.TYPE type) {
        // EnumSet.contains returns false for a null type, matching markBannerShown, which ignores
        // null.
        return shownBannerTypes.contains(type);
    }

    /**
     * Dismissing HD_REPLACE also sets bannerEnabled false, so later refreshes do not bring the HD
     * banner back. Any other type clears the classification banner only when its type matches, so
     * dismissing a stale type leaves a different banner in place.
     */
    public void dismissBanner(BannerUIData.TYPE type) {
        if (type == BannerUIData.TYPE.HD_REPLACE) {
            bannerEnabled = false;
            bannerTypeLive.setValue(null);
        } else {
            if (classifyLive.getValue() != null && classifyLive.getValue().getBannerType() == type) {
                classifyLive.setValue(null);
            }
        }
    }

    public MutableLiveData<BannerUIData> getBannerLive() {
        return bannerLive;
    }

    public PaperResultPage getPageInfo() {
        return currentPageInfo;
    }

    /** The id of the page this model shows; null before a page is bound. */
    public String getPageId() {
        PaperResultPage page = getPageInfo();
        return page != null ? page.getId() : null;
    }

    /** The page this model shows; the same as {@link #getPageInfo()}. */
    public PaperResultPage getData() {
        return getPageInfo();
    }

    /** The page this model shows; the same as {@link #getPageInfo()}. */
    public PaperResultPage getItem() {
        return getPageInfo();
    }

    public MutableLiveData<ClassifyBannerData> getClassifyLive() {
        return classifyLive;
    }

    public ClickCallback<HighLightGuide> getDialogQueue() {
        return dialogQueue;
    }

    public MutableLiveData<PaperPage2> getDisplayImageLive() {
        return displayImageLive;
    }

    public MutableLiveData<Boolean> getFilterAppliedLive() {
        return filterAppliedLive;
    }

    /**
     * Returns the set itself rather than a copy, so changes a caller makes to it change this
     * model's state.
     */
    public HashSet<Integer> getAppliedFilterTypes() {
        return appliedFilterTypes;
    }

    public MutableLiveData<Boolean> getHdLive() {
        return hdLive;
    }

    public PaperPage2 getDisplayImage() {
        return displayImage;
    }

    public PaperPage2 getOriginalImage() {
        return originalImage;
    }

    public MutableLiveData<PaperPage2> getSecondaryImageLive() {
        return secondaryImageLive;
    }

    public MutableLiveData<Boolean> getAiEditLive() {
        return aiEditLive;
    }

}
