/*
 * Holds the shared observable state of the certificate photo editor. MutableLiveData and
 * DefaultLiveData holders keep current values such as filters, beauty models and the photo state,
 * and ClickCallback holders carry the rest, such as export results, loading, confirmation and
 * image tasks. It does no work of its own: screens and helpers get a holder through its getter,
 * set or post values on it, and observe that same instance, so each holder is created once with
 * the object and handed out by reference. Only initStates and setInProgress change state here, and
 * getPhotoSize derives a value from certificateState.
 */
package com.alrivik.feature.study.main.certificate.edit;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.CameraEventHub.StudyMainEvent;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.model.BeautyParams;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.DefaultLiveData;
import com.alrivik.feature.study.main.certificate.model.EmoCalibFilter;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.GazeCalibFilter;
import com.alrivik.feature.study.main.certificate.model.HairModel;
import com.alrivik.feature.study.main.certificate.model.HeadRatioCalibFilter;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.PoseCalibFilter;
import com.alrivik.feature.study.main.certificate.model.QualifyCalibFilter;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.crop.CropRequest;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;

import liveevent.ClickCallback;

public class EditorVModel {
    /**
     * Callers choose one of these two constants; they carry no fields, so they are compared by
     * identity.
     */
    public enum MIX_MODE {
        BITMAP_MIX,
        QRENDER_MIX
    }

    /**
     * Final and created at construction, so every caller of getFlagEvents shares this one
     * instance.
     */
    private final ClickCallback<Boolean> flagEvents = new ClickCallback<>();

    /**
     * Not final, yet nothing in this class assigns it again, so getPreviewEvents always returns
     * the instance created here.
     */
    private ClickCallback<Boolean> previewEvents = new ClickCallback<>();

    private ClickCallback<Boolean> readyEvents = new ClickCallback<>();


    /**
     * Separate from the size inside certificateState: getPhotoSize reads the latter, so setting
     * this holder does not change what getPhotoSize returns.
     */
    private final DefaultLiveData<PhotoSizeModel> photoSizeStates = new DefaultLiveData<>();
    private final DefaultLiveData<Integer> intStates = new DefaultLiveData<>();
    private final DefaultLiveData<BeautyParams> imageStates = new DefaultLiveData<>();
    /**
     * Four holders carry StudyMainEvent values: imageTaskEvents, imageTaskQueue, imageTaskSignals
     * and mainEventData, each with its own getter; a value sent on one is not seen by observers of
     * the others.
     */
    private final ClickCallback<StudyMainEvent> imageTaskEvents = new ClickCallback<>();

    private final ClickCallback<StudyMainEvent> imageTaskQueue = new ClickCallback<>();

    /**
     * Source of getPhotoSize, which calls getSizeModel on the stored value, so a CertificateModel
     * must be set here before that getter is used.
     */
    private final DefaultLiveData<CertificateModel> certificateState = new DefaultLiveData<>();

    /**
     * Returned by getEnabledEvents, while enabledEvents below is returned by getEnabledEventsFlag;
     * the names of fields and getters cross over.
     */
    private final ClickCallback<Boolean> enabledFlagEvents = new ClickCallback<>();

    private ClickCallback<Integer> indexEvents = new ClickCallback<>();

    /**
     * Carries two integers as one event so both numbers arrive together; android.util.Pair has
     * final fields, so each change needs a new pair.
     */
    private final ClickCallback<Pair<Integer, Integer>> sizePairEvents = new ClickCallback<>();

    private ClickCallback<StudyMainEvent> imageTaskSignals = new ClickCallback<>();

    /**
     * Each event pairs the result of an export with the type of export it belongs to, so one
     * observer can tell every export kind apart.
     */
    private final ClickCallback<Pair<IExportManager.ExportResultType, IExportManager.ExportType>> exportResultEvents = new ClickCallback<>();

    private ClickCallback<TemplateModel> templateEvents = new ClickCallback<>();

    private final ClickCallback<Boolean> loadingEvents = new ClickCallback<>();
    private final ClickCallback<Boolean> enabledEvents = new ClickCallback<>();

    private ClickCallback<ClothesModel> clothesEvents = new ClickCallback<>();

    private ClickCallback<HairModel> hairEvents = new ClickCallback<>();

    private ClickCallback<SmileModel> smileEvents = new ClickCallback<>();

    /**
     * A MutableLiveData built without an argument holds null until first set, and observers added
     * before then receive nothing, unlike loadedLive and flagLive, which start at false.
     */
    private MutableLiveData<Boolean> visibleLive = new MutableLiveData<>();

    private MutableLiveData<FilterEffect> filterEffectLive = new MutableLiveData<>();

    private MutableLiveData<Float> strengthLive = new MutableLiveData<>();

    private ClickCallback<Boolean> confirmEvents = new ClickCallback<>();

    private MutableLiveData<ClothesModel> clothesLive = new MutableLiveData<>();

    private MutableLiveData<HairModel> hairLive = new MutableLiveData<>();

    private MutableLiveData<SmileModel> smileLive = new MutableLiveData<>();

    private MutableLiveData<TemplateModel> templateLive = new MutableLiveData<>();

    /**
     * Each calibration filter has its own holder; certificatePairLive carries a pose and a gaze
     * filter together, and nothing here keeps that pair in step with certificateLive and
     * photoLive.
     */
    private MutableLiveData<PoseCalibFilter> certificateLive = new MutableLiveData<>();
    private MutableLiveData<GazeCalibFilter> photoLive = new MutableLiveData<>();
    private MutableLiveData<EmoCalibFilter> beautyResultLive = new MutableLiveData<>();
    private MutableLiveData<HeadRatioCalibFilter> processResultLive = new MutableLiveData<>();
    private MutableLiveData<QualifyCalibFilter> exportConfigLive = new MutableLiveData<>();
    private MutableLiveData<Pair<PoseCalibFilter, GazeCalibFilter>> certificatePairLive = new MutableLiveData<>();

    /**
     * Starts with the mode string imageFaceBeauty, so observers get a value as soon as they
     * subscribe, before any mode is chosen.
     */
    private MutableLiveData<String> beautyModeLive = new MutableLiveData<>("imageFaceBeauty");
    private MutableLiveData<DravoLioModel> dravoLioLive = new MutableLiveData<>();
    /**
     * Pairs a FaceBeautyModel with a flag; the per-feature holders below each carry a
     * FaceBeautyModel alone, so a change sent here does not reach their observers.
     */
    private MutableLiveData<Pair<FaceBeautyModel, Boolean>> faceBeautyPairLive = new MutableLiveData<>();
    private MutableLiveData<FaceBeautyModel> slimLive = new MutableLiveData<>();
    private MutableLiveData<FaceBeautyModel> skinLive = new MutableLiveData<>();
    private MutableLiveData<FaceBeautyModel> eyeLive = new MutableLiveData<>();
    private MutableLiveData<FaceBeautyModel> noseLive = new MutableLiveData<>();
    private MutableLiveData<FaceBeautyModel> lipLive = new MutableLiveData<>();
    private MutableLiveData<FaceBeautyModel> teethLive = new MutableLiveData<>();
    private MutableLiveData<FaceBeautyModel> browLive = new MutableLiveData<>();

    private MutableLiveData<Boolean> saveFlagLive = new MutableLiveData<>();


    /**
     * Starts at false so code calling getValue sees a Boolean rather than null before loading is
     * reported.
     */
    private MutableLiveData<Boolean> loadedLive = new MutableLiveData<>(false);

    private MutableLiveData<GradientBgModel> gradientBgLive = new MutableLiveData<>();

    /**
     * Plain field, not a LiveData: changing it through setInProgress notifies nobody, so readers
     * must call isInProgress to see the current value.
     */
    private boolean inProgress;

    /**
     * Final and starting at false; this is the value read through getFlagLive, kept apart from the
     * flagEvents event holder.
     */
    private final MutableLiveData<Boolean> flagLive = new MutableLiveData<>(false);

    /**
     * These final fields have no initializer, so the constructor must assign each one; adding
     * another such field without assigning it there fails compilation.
     */
    private final ClickCallback<Boolean> filterPanelVisible;
    private final ClickCallback<Boolean> editModeEntered;
    private final ClickCallback<CropRequest> cropEvents;
    private final ClickCallback<StudyMainEvent> mainEventData;
    private final ClickCallback<String> defaultToolId;
    private final MutableLiveData<Boolean> makeUpAppliedLive;
    private final ClickCallback<Boolean> editorReady;

    public EditorVModel() {
        // The holders behind the getters below; the two unnamed ones are created but never stored.
        filterPanelVisible = new ClickCallback<>();
        editModeEntered = new ClickCallback<>();
        cropEvents = new ClickCallback<>();
        mainEventData = new ClickCallback<>();
        defaultToolId = new ClickCallback<>();
        editorReady = new ClickCallback<>();
        new ClickCallback<>();
        new ClickCallback<>();
        makeUpAppliedLive = new MutableLiveData<>();
    }

    public ClickCallback<Boolean> getFilterPanelVisible() {
        return filterPanelVisible;
    }

    public ClickCallback<Boolean> getEditModeEntered() {
        return editModeEntered;
    }

    public ClickCallback<CropRequest> getCropEvents() {
        return cropEvents;
    }

    public ClickCallback<StudyMainEvent> getMainEventData() {
        return mainEventData;
    }

    public ClickCallback<String> getDefaultToolId() {
        return defaultToolId;
    }

    public ClickCallback<Boolean> getEditorReady() {
        return editorReady;
    }

    public MutableLiveData<Boolean> getMakeUpAppliedLive() {
        return makeUpAppliedLive;
    }

    public ClickCallback<StudyMainEvent> getImageTaskQueue() {
        return imageTaskQueue;
    }

    /**
     * Reads the size from the current CertificateModel in certificateState, not from
     * photoSizeStates; it calls getSizeModel on whatever getValue returns, so that holder has to
     * be filled first.
     */
    public PhotoSizeModel getPhotoSize() {
        return certificateState.getValue().getSizeModel();
    }

    public DefaultLiveData<PhotoSizeModel> getPhotoSizeStates() {
        return photoSizeStates;
    }

    public MutableLiveData<String> getBeautyModeLive() {
        return beautyModeLive;
    }

    public MutableLiveData<Boolean> getVisibleLive() {
        return visibleLive;
    }

    public ClickCallback<Integer> getIndexEvents() {
        return indexEvents;
    }

    public ClickCallback<Pair<Integer, Integer>> getSizePairEvents() {
        return sizePairEvents;
    }

    public DefaultLiveData<BeautyParams> getImageStates() {
        return imageStates;
    }

    public ClickCallback<Boolean> getFlagEvents() {
        return flagEvents;
    }

    public ClickCallback<StudyMainEvent> getImageTaskEvents() {
        return imageTaskEvents;
    }

    public ClickCallback<Pair<IExportManager.ExportResultType, IExportManager.ExportType>> getExportResultEvents() {
        return exportResultEvents;
    }

    public ClickCallback<Boolean> getLoadingEvents() {
        return loadingEvents;
    }

    public MutableLiveData<FilterEffect> getFilterEffectLive() {
        return filterEffectLive;
    }

    public MutableLiveData<Float> getStrengthLive() {
        return strengthLive;
    }

    public MutableLiveData<Boolean> getLoadedLive() {
        return loadedLive;
    }

    public MutableLiveData<Boolean> getFlagLive() {
        return flagLive;
    }

    public ClickCallback<Boolean> getPreviewEvents() {
        return previewEvents;
    }

    public ClickCallback<Boolean> getReadyEvents() {
        return readyEvents;
    }

    public ClickCallback<ClothesModel> getClothesEvents() {
        return clothesEvents;
    }

    public ClickCallback<HairModel> getHairEvents() {
        return hairEvents;
    }

    public ClickCallback<Boolean> getConfirmEvents() {
        return confirmEvents;
    }

    public ClickCallback<SmileModel> getSmileEvents() {
        return smileEvents;
    }

    public ClickCallback<TemplateModel> getTemplateEvents() {
        return templateEvents;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Only sets the flag, which starts as false because a boolean field defaults to false.
     */
    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public MutableLiveData<Boolean> getSaveFlagLive() {
        return saveFlagLive;
    }

    public DefaultLiveData<Integer> getIntStates() {
        return intStates;
    }

    /** The photo, size and filter state the pose photo editor renders, and its render params. */
    private final MutableLiveData<com.alrivik.feature.study.main.certificate.model.CertificateState> stateData =
            new MutableLiveData<>(new com.alrivik.feature.study.main.certificate.model.CertificateState());
    /**
     * Starts with a default instance, as stateData does, so getValue returns an object from
     * construction on.
     */
    private final MutableLiveData<com.alrivik.feature.study.main.certificate.model.CertificateRenderParams> renderParamsData =
            new MutableLiveData<>(new com.alrivik.feature.study.main.certificate.model.CertificateRenderParams());

    public MutableLiveData<com.alrivik.feature.study.main.certificate.model.CertificateState> getStateData() {
        return stateData;
    }

    public MutableLiveData<com.alrivik.feature.study.main.certificate.model.CertificateRenderParams> getRenderParamsData() {
        return renderParamsData;
    }

    /** A new picture is edited: its state and render params start from the defaults. */
    public void initStates() {
        // Replaces both values with new instances rather than resetting the old ones, so code
        // still holding a previous state keeps its old contents while observers get the new
        // objects; setValue has to run on the main thread.
        stateData.setValue(new com.alrivik.feature.study.main.certificate.model.CertificateState());
        renderParamsData.setValue(new com.alrivik.feature.study.main.certificate.model.CertificateRenderParams());
    }

    public DefaultLiveData<CertificateModel> getCertificateState() {
        return certificateState;
    }

    public MutableLiveData<GradientBgModel> getGradientBgLive() {
        return gradientBgLive;
    }

    public MutableLiveData<Pair<PoseCalibFilter, GazeCalibFilter>> getCertificatePairLive() {
        return certificatePairLive;
    }

    public MutableLiveData<ClothesModel> getClothesLive() {
        return clothesLive;
    }

    public MutableLiveData<DravoLioModel> getDravoLioLive() {
        return dravoLioLive;
    }

    public MutableLiveData<EmoCalibFilter> getBeautyResultLive() {
        return beautyResultLive;
    }

    public MutableLiveData<FaceBeautyModel> getSlimLive() {
        return slimLive;
    }

    public MutableLiveData<FaceBeautyModel> getSkinLive() {
        return skinLive;
    }

    public MutableLiveData<FaceBeautyModel> getLipLive() {
        return lipLive;
    }

    public MutableLiveData<GazeCalibFilter> getPhotoLive() {
        return photoLive;
    }

    public MutableLiveData<HairModel> getHairLive() {
        return hairLive;
    }

    public MutableLiveData<HeadRatioCalibFilter> getProcessResultLive() {
        return processResultLive;
    }

    public MutableLiveData<FaceBeautyModel> getTeethLive() {
        return teethLive;
    }

    public ClickCallback<Boolean> getEnabledEvents() {
        return enabledFlagEvents;
    }

    public MutableLiveData<PoseCalibFilter> getCertificateLive() {
        return certificateLive;
    }

    public MutableLiveData<QualifyCalibFilter> getExportConfigLive() {
        return exportConfigLive;
    }

    public MutableLiveData<FaceBeautyModel> getBrowLive() {
        return browLive;
    }

    public MutableLiveData<Pair<FaceBeautyModel, Boolean>> getFaceBeautyPairLive() {
        return faceBeautyPairLive;
    }

    public MutableLiveData<SmileModel> getSmileLive() {
        return smileLive;
    }

    public MutableLiveData<TemplateModel> getTemplateLive() {
        return templateLive;
    }

    public MutableLiveData<FaceBeautyModel> getEyeLive() {
        return eyeLive;
    }

    public MutableLiveData<FaceBeautyModel> getNoseLive() {
        return noseLive;
    }

    public ClickCallback<Boolean> getEnabledEventsFlag() {
        return enabledEvents;
    }

    public ClickCallback<StudyMainEvent> getImageTaskSignals() {
        return imageTaskSignals;
    }
}
