/*
 * Holds the editable state of one paper page: request signatures for its image variants, the crop
 * source, filter, rotation, masks, split index and two lists of layers. Getters and setters mostly
 * read and write single fields, and typed lookups such as getOcrResult scan both layer lists for
 * an exact class. copy() and replacePage() both run copyFrom, which copies the expect state and
 * every layer one by one, so a whole page's state moves in one step. setExpectState pushes each
 * present part of an expect state into the setters, while applyExpectState only stores it for
 * isProcessed to read. Most methods first offer their call to the hotpatch hook and return its
 * result when it accepts.
 */
package com.alrivik.feature.study.edit.result.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.paper.LogicLayer;

import app.edit.config.HandwriteRemoveOperation;
import app.edit.config.ImageSource;
import app.edit.config.Layer;
import app.edit.config.RecognitionUploadData;
import app.edit.config.RemovalKey;
import app.edit.config.RequestSignature;
import app.edit.config.TranslateUploadData;
import app.edit.config.UploadData;
import app.edit.config.WatermarkRemoveOperation;
import logging.Logger2;
import imagelog.ImageEventBuilder;
import paperpage.PaperPageMask;
import paper.page.PaperRequest;
import study.split.core.ValueUnwrapper;

import java.util.ArrayList;
import java.util.List;

public class PaperPageData implements MutableEditResultPage {

    // Hotpatch hook: when a patch is installed, each method hands its call to it first.
    private static transient ISurgeon $surgeonFlag;

    /**
     * Final and set only by the constructor; getPageId returns it and copy() passes it to the new
     * page, so copyFrom never needs to carry it over.
     */
    protected final String paperId;

    @NonNull
    protected ImageSource imageInfo = new ImageSource(OriginImageType.DEFAULT);
    /**
     * No initial value, so getImagePaths returns null until setImagePaths runs; copyFrom does not
     * carry it over, so a copy starts with null paths.
     */
    protected List<String> imagePaths;
    /**
     * Set by setSnapshot; setPerspective casts it to PaperPageModelInternal.CropRectListener, so
     * any non-null listener given here must implement that type or setPerspective throws
     * ClassCastException.
     */
    @Nullable
    private PageChangeListener listener;
    protected com.alrivik.feature.study.edit.result.domain.model.FilterModel pageModel;
    @NonNull
    protected SplitIndex splitIndex = SplitIndex.DEFAULT;
    @NonNull
    protected List<Layer> imageLayers = new ArrayList<>();
    @NonNull
    protected FilterConfig layerStore = new FilterConfig();
    @NonNull
    protected List<UploadData> layerList = new ArrayList<>();
    protected PageEditState filterInfo;
    protected RotationInfo rotationInfo;
    @Nullable
    protected RemovalKey layerRef;
    @Nullable
    protected PaperRequest stateInfo;
    @Nullable
    protected PaperPageMask cutoutInfo;
    protected RequestSignature leftPage;
    protected RequestSignature topPage;
    protected RequestSignature bottomPage;
    protected RequestSignature rightPage;
    protected RequestSignature centerPage;
    @Nullable
    protected ExpectPageState expectState;
    /**
     * Starts as the shared PageUpdateResult.instance so getState is non-null from the start;
     * setState and copyFrom replace it.
     */
    protected PageUpdateResult pageState = PageUpdateResult.instance;
    @Nullable
    protected PaperTypeHolder cornerInfo;
    @NonNull
    protected RequestSignature mainPage;
    @NonNull
    protected RequestSignature defaultPage;

    /**
     * mainPage and defaultPage are built here so both are non-null from the start. They use the
     * default origin type until updateCropInfo() or a copy replaces them.
     */
    public PaperPageData(final String paperId) {
        this.paperId = paperId;
        mainPage = ImageEventBuilder.plainOriginEvent(getPageId(), imageInfo.getType());
        defaultPage = ImageEventBuilder.originEvent(getPageId(), imageInfo.getType());
    }

    /**
     * Finds a layer by exact runtime class: getClass() == clazz means a subclass of clazz never
     * matches. Both lists are merged into one temporary list, layerList first, so the first match
     * in that order wins, and null comes back when neither list holds that class.
     */
    private <T extends LogicLayer> T findLayerByClass(final Class<T> clazz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (T) surgeon.surgeon$dispatch("12", new Object[]{this, clazz});
        }
        // A fresh list is built on each call so iterating never touches the page's own lists; its
        // cost grows with the total layer count.
        final ArrayList<LogicLayer> all = new ArrayList<>();
        all.addAll(layerList);
        all.addAll(imageLayers);
        for (LogicLayer layer : all) {
            if (layer.getClass() == clazz) {
                return (T) layer;
            }
        }
        return null;
    }

    @Override
    public String getPageId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return paperId;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change this page
     * directly.
     */
    @Override
    @NonNull
    public List<Layer> getRegions() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (List<Layer>) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return imageLayers;
    }

    @Override
    public void setRegions(final List<Layer> layerList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{this, layerList});
            return;
        }
        // Stores a new ArrayList so later changes to the caller's list don't leak in; a null
        // argument becomes an empty list, keeping the @NonNull contract of getRegions.
        imageLayers = layerList != null ? new ArrayList<>(layerList) : new ArrayList<>();
    }

    @Override
    @NonNull
    public List<UploadData> getShapes() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (List<UploadData>) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        // Live list, like getRegions; changes made by callers are changes to this page.
        return layerList;
    }

    @Override
    public void setShapes(final List<UploadData> layerStoreList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            surgeon.surgeon$dispatch("49", new Object[]{this, layerStoreList});
            return;
        }
        // Same rule as setRegions: the argument is copied and null becomes an empty list.
        layerList = layerStoreList != null ? new ArrayList<>(layerStoreList) : new ArrayList<>();
    }

    @Override
    public void replacePage(final ExpectedEditResultPage pageData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, pageData});
            return;
        }
        // The page itself is the target, so every field copyFrom reads overwrites this page's
        // value, while fields it does not read keep theirs.
        copyFrom(pageData, this);
    }

    /**
     * For a PaperPageData source each field comes back from the getter that returns that same
     * field, so copy() puts every field back in its own slot; for example topPage is read through
     * getTrimmedImage and bottomPage through getEraseImage. paperId, imagePaths, listener and
     * stateInfo are not read here, so the target keeps its own.
     */
    private static void copyFrom(final ExpectedEditResultPage from, final PaperPageData to) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40", new Object[]{from, to});
            return;
        }
        // The expect state is copied, not shared, so later edits to the source's state don't reach
        // the target; a null state stays null.
        to.expectState = from.getExpectState() != null ? from.getExpectState().copy() : null;
        to.mainPage = ValueUnwrapper.unwrap(from.getThumbnail(), RequestSignature.class);
        to.defaultPage = ValueUnwrapper.unwrap(from.getOriginalImage(), RequestSignature.class);
        to.leftPage = ValueUnwrapper.unwrap(from.getDisplayImage(), RequestSignature.class);
        to.centerPage = ValueUnwrapper.unwrap(from.getEnhancedImage(), RequestSignature.class);
        to.topPage = ValueUnwrapper.unwrap(from.getTrimmedImage(), RequestSignature.class);
        to.bottomPage = ValueUnwrapper.unwrap(from.getEraseImage(), RequestSignature.class);
        to.rightPage = ValueUnwrapper.unwrap(from.getRightPage(), RequestSignature.class);
        // splitIndex, imageInfo and cutoutInfo are assigned as returned, so both pages then refer
        // to the same objects.
        to.splitIndex = from.getSplitIndex();
        to.imageInfo = from.getCropInfo();
        to.layerStore = ValueUnwrapper.unwrap(from.getFilter(), FilterConfig.class);
        to.rotationInfo = ValueUnwrapper.unwrap(from.getLayout(), RotationInfo.class);
        to.filterInfo = ValueUnwrapper.unwrap(from.getPageData(), PageEditState.class);
        to.cornerInfo = ValueUnwrapper.unwrap(from.getPaperType(), PaperTypeHolder.class);
        to.cutoutInfo = from.getAnnotations();
        to.pageModel = ValueUnwrapper.unwrap(from.getPerspective(), com.alrivik.feature.study.edit.result.domain.model.FilterModel.class);
        to.layerRef = ValueUnwrapper.unwrap(from.getPageMeta(), RemovalKey.class);
        to.pageState = ValueUnwrapper.unwrap(from.getState(), PageUpdateResult.class);
        // Copies are collected before the target's lists are cleared, so replacePage(this) still
        // works: clearing first would empty the very lists being read.
        final ArrayList<Layer> layerList = new ArrayList<>();
        final ArrayList<UploadData> layerStoreList = new ArrayList<>();
        // Each layer is copied through its own copy(), so the two pages never share a layer object
        // and editing one page's layer leaves the other unchanged.
        for (Layer layer : from.getRegions()) {
            layerList.add((Layer) layer.copy());
        }
        for (UploadData layerStore : from.getShapes()) {
            layerStoreList.add((UploadData) layerStore.copy());
        }
        // Clears and refills the existing list objects instead of assigning new ones, so
        // references obtained earlier from getRegions or getShapes see the new content.
        to.imageLayers.clear();
        to.imageLayers.addAll(layerList);
        to.layerList.clear();
        to.layerList.addAll(layerStoreList);
    }

    @Override
    public ExpectPageState getExpectState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (ExpectPageState) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return expectState;
    }

    /**
     * Does not store the state itself, so isProcessed and getExpectState are unaffected; only
     * applyExpectState, copy and replacePage change expectState.
     */
    @Override
    public void setExpectState(final ExpectPageState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this, state});
            return;
        }
        // A null state is ignored and every field keeps its value.
        if (state == null) {
            return;
        }
        // Each part is applied only when its Optional is present, so an absent part leaves the
        // current value untouched. Cover and rotation parts go straight into mainPage and
        // defaultPage; the rest go through the setters below, so a hotpatch on a setter also
        // applies here.
        if (state.getCoverState().isPresent()) {
            mainPage = state.getCoverState().get();
        }
        if (state.getRotationState().isPresent()) {
            defaultPage = state.getRotationState().get();
        }
        if (state.getAnswerState().isPresent()) {
            setThumbnail(state.getAnswerState().get());
        }
        if (state.getHeadState().isPresent()) {
            setOriginalImage(state.getHeadState().get());
        }
        if (state.getHandwriteState().isPresent()) {
            setCroppedImage(state.getHandwriteState().get());
        }
        if (state.getCropState().isPresent()) {
            setEnhancedImage(state.getCropState().get());
        }
        if (state.getWatermarkState().isPresent()) {
            setTrimmedImage(state.getWatermarkState().get());
        }
        if (state.getMaskState().isPresent()) {
            setAnnotations(state.getMaskState().get());
        }
        if (state.getSignState().isPresent()) {
            setPageData(state.getSignState().get());
        }
        if (state.getImageState().isPresent()) {
            setPaperType(state.getImageState().get());
        }
        if (state.getImageStateData().isPresent()) {
            setState(state.getImageStateData().get());
        }
        if (state.getSplitState().isPresent()) {
            setSplitIndex(state.getSplitState().get());
        }
    }

    /**
     * Stores the state without applying any of its parts to the fields; setExpectState does the
     * applying. The object is kept as given, so later changes to it are visible through
     * isProcessed.
     */
    @Override
    public void applyExpectState(final ExpectPageState expectState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this, expectState});
            return;
        }
        this.expectState = expectState;
    }

    /** The supplied value is a separate copy of the page, as copy() gives. */
    @Override
    public Object get() {
        return copy();
    }

    /**
     * The copy starts from the constructor's defaults and then takes every field copyFrom reads,
     * so imagePaths is null, listener is unset and stateInfo is null on the new page.
     */
    @Override
    public Object copy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            return surgeon.surgeon$dispatch("59", new Object[]{this});
        }
        // The constructor builds fresh mainPage and defaultPage values, which copyFrom then
        // overwrites with the source's.
        final PaperPageData data = new PaperPageData(paperId);
        copyFrom(this, data);
        return data;
    }

    @Override
    public boolean isProcessed() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // False when there is no expect state or no page state flag. True only when the flag is
        // set.
        return expectState != null && expectState.getTempPageState() != null && expectState.getTempPageState().getValue();
    }

    @Override
    @NonNull
    public PageUpdateResult getState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            return (PageUpdateResult) surgeon.surgeon$dispatch("27", new Object[]{this});
        }
        return pageState;
    }

    @Override
    @NonNull
    public FilterConfig getFilter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (FilterConfig) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return layerStore;
    }

    @Override
    public RotationInfo getLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (RotationInfo) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return rotationInfo;
    }

    /**
     * Zero means either no rotation or no RotationInfo at all; callers cannot tell these apart
     * from the result.
     */
    @Override
    public int getRotation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Integer) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        final RotationInfo info = rotationInfo;
        // Reads the field once into a local so the null check and the call use the same object.
        return info != null ? info.getRotation() : 0;
    }

    @Nullable
    @Override
    public PageEditState getPageData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (PageEditState) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return filterInfo;
    }

    @Nullable
    @Override
    public RemovalKey getPageMeta() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (RemovalKey) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return layerRef;
    }

    @NonNull
    @Override
    public RequestSignature getThumbnail() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (RequestSignature) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        return mainPage;
    }

    @Nullable
    @Override
    public RequestSignature getDisplayImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (RequestSignature) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return leftPage;
    }

    /** Reads topPage, the field setCroppedImage writes. */
    @Nullable
    @Override
    public RequestSignature getCroppedImage() {
        return topPage;
    }

    /** The preview is the image the page shows (leftPage, as getDisplayImage). */
    @Nullable
    @Override
    public RequestSignature getPreviewImage() {
        return leftPage;
    }

    @Override
    public RequestSignature getTrimmedImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (RequestSignature) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        return topPage;
    }

    @Override
    public RequestSignature getEraseImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (RequestSignature) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        return bottomPage;
    }

    @Override
    public RequestSignature getRightPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (RequestSignature) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        return rightPage;
    }

    @NonNull
    @Override
    public RequestSignature getOriginalImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (RequestSignature) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        return defaultPage;
    }

    @Nullable
    @Override
    public RequestSignature getEnhancedImage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            return (RequestSignature) surgeon.surgeon$dispatch("26", new Object[]{this});
        }
        return centerPage;
    }

    @Override
    public PaperTypeHolder getPaperType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (PaperTypeHolder) surgeon.surgeon$dispatch("32", new Object[]{this});
        }
        return cornerInfo;
    }

    @Override
    public SplitIndex getSplitIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            return (SplitIndex) surgeon.surgeon$dispatch("30", new Object[]{this});
        }
        return splitIndex;
    }

    @NonNull
    @Override
    public ImageSource getCropInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            return (ImageSource) surgeon.surgeon$dispatch("28", new Object[]{this});
        }
        return imageInfo;
    }

    @Nullable
    @Override
    public PaperPageMask getAnnotations() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            return (PaperPageMask) surgeon.surgeon$dispatch("29", new Object[]{this});
        }
        return cutoutInfo;
    }

    @Nullable
    @Override
    public PaperRequest getAdjustment() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            return (PaperRequest) surgeon.surgeon$dispatch("35", new Object[]{this});
        }
        return stateInfo;
    }

    /**
     * Found by scanning the layer lists for an exact RecognitionUploadData, so null means no such
     * layer exists; a subclass would not be found.
     */
    @Nullable
    @Override
    public RecognitionUploadData getOcrResult() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (RecognitionUploadData) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return findLayerByClass(RecognitionUploadData.class);
    }

    @Override
    public com.alrivik.feature.study.edit.result.domain.model.FilterModel getPerspective() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (com.alrivik.feature.study.edit.result.domain.model.FilterModel) surgeon.surgeon$dispatch("4",
                    new Object[]{this});
        }
        return pageModel;
    }

    @Nullable
    @Override
    public WatermarkRemoveOperation getWatermarkRemoveOperation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (WatermarkRemoveOperation) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        // Like every lookup here, it returns the first layer whose class equals exactly
        // WatermarkRemoveOperation, searching layerList before imageLayers.
        return findLayerByClass(WatermarkRemoveOperation.class);
    }

    @Nullable
    @Override
    public com.alrivik.feature.study.paper.SignLayer getPaperConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (com.alrivik.feature.study.paper.SignLayer) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        // An exact-class search; null when neither layer list holds a SignLayer.
        return findLayerByClass(com.alrivik.feature.study.paper.SignLayer.class);
    }

    @Nullable
    @Override
    public HandwriteRemoveOperation getHandwriteRemoveOperation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (HandwriteRemoveOperation) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return findLayerByClass(HandwriteRemoveOperation.class);
    }

    @Nullable
    @Override
    public TranslateUploadData getStampInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (TranslateUploadData) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        // An exact-class search over both lists, layerList first; null when no TranslateUploadData
        // is present.
        return findLayerByClass(TranslateUploadData.class);
    }

    @Nullable
    @Override
    public com.alrivik.feature.study.paper.AntiTheftLayer getPaperInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (com.alrivik.feature.study.paper.AntiTheftLayer) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        // An exact-class search; null when neither layer list holds an AntiTheftLayer.
        return findLayerByClass(com.alrivik.feature.study.paper.AntiTheftLayer.class);
    }

    /**
     * Writes leftPage, which is the field getDisplayImage() returns, not getThumbnail(). The
     * thumbnail itself (mainPage) is set only by setExpectState, updateCropInfo and copyFrom.
     */
    @Override
    public void setThumbnail(final RequestSignature event) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            surgeon.surgeon$dispatch("50", new Object[]{this, event});
            return;
        }
        leftPage = event;
    }

    @Override
    public void setTrimmedImage(@NonNull final RequestSignature path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            surgeon.surgeon$dispatch("55", new Object[]{this, path});
            return;
        }
        rightPage = path;
    }

    @Override
    public void setAdjustment(final PaperRequest state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, state});
            return;
        }
        stateInfo = state;
    }

    @Override
    public void setPageData(@Nullable final PageEditState filterInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            surgeon.surgeon$dispatch("44", new Object[]{this, filterInfo});
            return;
        }
        this.filterInfo = filterInfo;
    }

    @Override
    public void setPageMeta(final RemovalKey layerRef) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon.surgeon$dispatch("53", new Object[]{this, layerRef});
            return;
        }
        this.layerRef = layerRef;
    }

    @Override
    public void setPaperType(final PaperTypeHolder indexInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            surgeon.surgeon$dispatch("54", new Object[]{this, indexInfo});
            return;
        }
        cornerInfo = indexInfo;
    }

    @Override
    public void setState(@NonNull final PageUpdateResult stateInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{this, stateInfo});
            return;
        }
        pageState = stateInfo;
    }

    @Override
    public void setFilter(final FilterConfig layerStoreList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[]{this, layerStoreList});
            return;
        }
        layerStore = layerStoreList;
    }

    @Override
    public void setAnnotations(@Nullable final PaperPageMask positionInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this, positionInfo});
            return;
        }
        cutoutInfo = positionInfo;
    }

    /**
     * The model is stored before the listener is told, so a listener that reads getPerspective
     * during onCropUpdated already sees the new value.
     */
    @Override
    public void setPerspective(final com.alrivik.feature.study.edit.result.domain.model.FilterModel model) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            surgeon.surgeon$dispatch("45", new Object[]{this, model});
            return;
        }
        pageModel = model;
        // Read into a local once so a concurrent setSnapshot(null) between the check and the call
        // cannot make the call hit null.
        final PageChangeListener current = listener;
        if (current != null) {
            ((PaperPageModelInternal.CropRectListener) current).onCropUpdated(model);
        }
    }

    @Override
    public void setLayout(final RotationInfo layoutInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            surgeon.surgeon$dispatch("42", new Object[]{this, layoutInfo});
            return;
        }
        rotationInfo = layoutInfo;
    }

    @Override
    public void setCroppedImage(final RequestSignature key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            surgeon.surgeon$dispatch("56", new Object[]{this, key});
            return;
        }
        topPage = key;
    }

    @Override
    public List<String> getImagePaths() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (List<String>) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return imagePaths;
    }

    @Override
    public void setImagePaths(@NonNull final List<String> imagePaths) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            surgeon.surgeon$dispatch("47", new Object[]{this, imagePaths});
            return;
        }
        this.imagePaths = imagePaths;
    }

    /**
     * Replaces any earlier listener; passing null stops setPerspective from notifying anyone.
     */
    @Override
    public void setSnapshot(@Nullable final PageChangeListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    @Override
    public void setSplitIndex(@NonNull final SplitIndex splits) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            surgeon.surgeon$dispatch("51", new Object[]{this, splits});
            return;
        }
        splitIndex = splits;
    }

    @Override
    public void setEnhancedImage(final RequestSignature path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            surgeon.surgeon$dispatch("58", new Object[]{this, path});
            return;
        }
        bottomPage = path;
    }

    @Override
    public void setOriginalImage(final RequestSignature imagePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon.surgeon$dispatch("57", new Object[]{this, imagePath});
            return;
        }
        centerPage = imagePath;
    }

    @Override
    public void updateCropInfo(@NonNull final ImageSource imageInfo, @NonNull final RequestSignature image) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{this, imageInfo, image});
            return;
        }
        Logger2.check(imageInfo != null);
        Logger2.check(image != null);
        // imageInfo is stored first, and defaultPage is then rebuilt from the same type, so
        // getCropInfo and getOriginalImage agree on the origin type afterwards.
        this.imageInfo = imageInfo;
        // defaultPage is rebuilt from the page id and new type, as in the constructor, while
        // mainPage takes the caller's image as given; for example a new type T gives defaultPage =
        // originEvent(paperId, T).
        defaultPage = ImageEventBuilder.originEvent(getPageId(), imageInfo.getType());
        mainPage = image;
    }
}
