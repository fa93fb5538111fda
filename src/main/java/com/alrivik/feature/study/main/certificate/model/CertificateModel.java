/*
 * Holds the editing state of one photo session: the source, preview, result, cutout, face and base
 * bitmaps; face geometry such as landmarks, point vectors, face box, mesh, head pose and several
 * crop arrays; the chosen style models (clothes, hair, smile, background, filter effect, beauty
 * groups and calibration filters); and a per-key map of CertificateItem records. The constructor,
 * initDefaults, resetDefaults and applyParams fill the style models, either from factory defaults
 * or from a CertificateParams. buildParamMap, getComposeJson and getExportParamsJson turn the
 * stored parameters into a string map or JSON. reset recycles bitmaps, nulls most fields and
 * clears caches held by FaceBeautyGroupFactory and ComposerNodeCache. Every method except the
 * constructor first asks InstrumentAPI whether the static $surgeonFlag handles its string id, and
 * if so forwards the call and skips its own body.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.crop.CropUtils;
import com.alrivik.feature.study.main.certificate.volcano.model.VolcanoComposerNode;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;
import com.alrivik.brivanix.cache.CacheManager;

import app.certificate.cache.ComposerNodeCache;
import logging.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class CertificateModel {
    /**
     * Static, so one dispatcher is shared by every instance. Each method except the constructor
     * reads it first. When InstrumentAPI.support accepts it for that method's id, the method
     * passes this and its arguments to surgeon$dispatch. It then returns or ignores that result
     * and never runs its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    private float[] faceMesh;
    private Bitmap previewBitmap;
    private Bitmap resultBitmap;
    private Bitmap cutoutBitmap;
    private Bitmap faceBitmap;
    private Bitmap baseBitmap;
    private String outputPath;
    /**
     * Package-private. Within this class only reset writes it, setting it back to false, and
     * hasChanged() reads it.
     */
    boolean hasChanged = false;
    private GradientBgModel bgModel;
    private ClothesModel clothesModel;
    private HairModel hairModel;
    private SmileModel smileModel;
    private float[] cropBox;
    private FilterEffect filterEffect;
    private PhotoSizeModel sizeModel;
    private String sourceImagePath;
    private String requestId;
    private String resultKey;
    private String templateId;
    private String sizeName;
    private String bgName;
    /**
     * Stored and returned exactly as given. buildParamMap builds a separate map and never writes
     * to this field.
     */
    private Map<String, String> paramMap;
    /**
     * reset sets this to null. getFilterEffects then refills it from FilterEffect.getAll on its
     * next call, while getFilterEffect keeps whatever effect was selected before.
     */
    private List<FilterEffect> filterEffects;
    private String versionTag;
    private String exportTag;
    /**
     * Recomputed from remote config by initDefaults, applyParams and resetDefaults, and read back
     * through isAutoFilter.
     */
    private boolean autoFilter;
    /**
     * Created on demand by getParams and set to null by reset. On the non-dispatch path, code that
     * goes through getParams therefore never sees null.
     */
    private CertificateParams params;
    /**
     * A CopyOnWriteArrayList, so the loops in releaseExportParams and getExportParamNames walk a
     * snapshot. Adds from other threads during those loops do not throw
     * ConcurrentModificationException.
     */
    private List<ExportParam> exportParams = new CopyOnWriteArrayList<>();

    /**
     * Keyed by caller-chosen strings. getModelParam adds an empty item for any unknown key, so
     * plain lookups also grow this map; reset and clearModelParams empty it.
     */
    private Map<String, CertificateItem> modelParamMap = new HashMap<>();
    private QualifyCalibFilter qualifyCalibModel;
    private TemplateModel templateModel;
    private PoseCalibFilter poseCalibModel;
    private GazeCalibFilter gazeCalibModel;
    private EmoCalibFilter emoCalibModel;
    private HeadRatioCalibFilter headRatioCalib;
    private FaceBeautyModel faceBeautyModel;
    private FaceBeautyGroup beautyGroup;
    private FaceBeautyGroup retouchGroup;
    private FaceBeautyGroup slimGroup;
    private FaceBeautyGroup eyeGroup;
    private FaceBeautyGroup lipGroup;
    private DravoLioModel dravoLioModel;
    private float[] targetCrop;
    private float[] faceBoxPoints;
    /**
     * Raw landmark values, written only by setLandmarks and setLandmarksFromArray. reset does not
     * clear them.
     */
    Vector<Float> landmarks;
    /**
     * Used instead of landmarks only when a non-origin clothes model is selected; see
     * getActiveLandmarks.
     */
    Vector<Float> filteredLandmarks;
    /**
     * Parsed from a comma-separated string by setOriginPoints. getPointPairs reads this as
     * interleaved x,y pairs.
     */
    Vector<Float> originPoints;
    /**
     * The counterpart of originPoints, chosen over it under the same clothes-model rule as
     * filteredLandmarks.
     */
    Vector<Float> filteredPoints;
    private float[] standardCrop;
    private float[] faceBox;
    private float[] headPose;
    private float[] cropRect;
    private boolean frontCamera = false;
    private boolean autoCropEnabled = false;

    public FaceBeautyModel getFaceBeautyModel() {
        ISurgeon surgeon = $surgeonFlag;
        // Each method passes its own id string, and a getter and its setter use different ids, so
        // each accessor can be forwarded on its own.
        if (InstrumentAPI.support(surgeon, "110")) {
            // The dispatch result is cast to the return type, so a forwarded getter must return a
            // FaceBeautyModel or this line throws ClassCastException.
            return (FaceBeautyModel) surgeon.surgeon$dispatch("110", new Object[]{this});
        }
        return faceBeautyModel;
    }

    public void setFaceBeautyModel(FaceBeautyModel faceBeautyModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "111")) {
            surgeon.surgeon$dispatch("111", new Object[]{this, faceBeautyModel});
        } else {
            this.faceBeautyModel = faceBeautyModel;
        }
    }

    public FaceBeautyGroup getBeautyGroup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "109")) {
            return (FaceBeautyGroup) surgeon.surgeon$dispatch("109", new Object[]{this});
        }
        return beautyGroup;
    }

    public void setBeautyGroup(FaceBeautyGroup beautyGroup) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "112")) {
            surgeon.surgeon$dispatch("112", new Object[]{this, beautyGroup});
        } else {
            this.beautyGroup = beautyGroup;
        }
    }

    public FaceBeautyGroup getRetouchGroup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "113")) {
            return (FaceBeautyGroup) surgeon.surgeon$dispatch("113", new Object[]{this});
        }
        return retouchGroup;
    }

    public void setRetouchGroup(FaceBeautyGroup retouchGroup) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "114")) {
            surgeon.surgeon$dispatch("114", new Object[]{this, retouchGroup});
        } else {
            this.retouchGroup = retouchGroup;
        }
    }

    public FaceBeautyGroup getSlimGroup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "115")) {
            return (FaceBeautyGroup) surgeon.surgeon$dispatch("115", new Object[]{this});
        }
        return slimGroup;
    }

    public void setSlimGroup(FaceBeautyGroup slimGroup) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "116")) {
            surgeon.surgeon$dispatch("116", new Object[]{this, slimGroup});
        } else {
            this.slimGroup = slimGroup;
        }
    }

    public FaceBeautyGroup getEyeGroup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "117")) {
            return (FaceBeautyGroup) surgeon.surgeon$dispatch("117", new Object[]{this});
        }
        return eyeGroup;
    }

    public void setEyeGroup(FaceBeautyGroup eyeGroup) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "118")) {
            surgeon.surgeon$dispatch("118", new Object[]{this, eyeGroup});
        } else {
            this.eyeGroup = eyeGroup;
        }
    }

    public FaceBeautyGroup getLipGroup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "119")) {
            return (FaceBeautyGroup) surgeon.surgeon$dispatch("119", new Object[]{this});
        }
        return lipGroup;
    }

    public void setLipGroup(FaceBeautyGroup lipGroup) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "120")) {
            surgeon.surgeon$dispatch("120", new Object[]{this, lipGroup});
        } else {
            this.lipGroup = lipGroup;
        }
    }

    public DravoLioModel getDravoLioModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "122")) {
            return (DravoLioModel) surgeon.surgeon$dispatch("122", new Object[]{this});
        }
        return dravoLioModel;
    }

    public void setDravoLioModel(DravoLioModel dravoLioModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "121")) {
            surgeon.surgeon$dispatch("121", new Object[]{this, dravoLioModel});
        } else {
            this.dravoLioModel = dravoLioModel;
        }
    }

    public ClothesModel getClothesModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            return (ClothesModel) surgeon.surgeon$dispatch("32", new Object[]{this});
        }
        return clothesModel;
    }

    public void setClothesModel(ClothesModel clothesModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "33")) {
            surgeon.surgeon$dispatch("33", new Object[]{this, clothesModel});
        } else {
            this.clothesModel = clothesModel;
        }
    }

    public HairModel getHairModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (HairModel) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return hairModel;
    }

    public void setHairModel(HairModel hairModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, hairModel});
        } else {
            this.hairModel = hairModel;
        }
    }

    public SmileModel getSmileModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (SmileModel) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return smileModel;
    }

    public void setSmileModel(SmileModel smileModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, smileModel});
        } else {
            this.smileModel = smileModel;
        }
    }

    public PoseCalibFilter getPoseCalibModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (PoseCalibFilter) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return poseCalibModel;
    }

    public void setPoseCalibModel(PoseCalibFilter poseCalibModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, poseCalibModel});
        } else {
            this.poseCalibModel = poseCalibModel;
        }
    }

    public GazeCalibFilter getGazeCalibModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (GazeCalibFilter) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return gazeCalibModel;
    }

    public void setGazeCalibModel(GazeCalibFilter gazeCalibModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, gazeCalibModel});
        } else {
            this.gazeCalibModel = gazeCalibModel;
        }
    }

    public EmoCalibFilter getEmoCalibModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (EmoCalibFilter) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return emoCalibModel;
    }

    /**
     * Unlike most setters here it returns this, so calls can be chained. On the dispatch path it
     * returns whatever the dispatcher returns instead.
     */
    public CertificateModel setEmoCalibModel(EmoCalibFilter emoCalibModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (CertificateModel) surgeon.surgeon$dispatch("14", new Object[]{this, emoCalibModel});
        }
        this.emoCalibModel = emoCalibModel;
        return this;
    }

    public QualifyCalibFilter getQualifyCalibModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (QualifyCalibFilter) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return qualifyCalibModel;
    }

    public CertificateModel setQualifyCalibModel(QualifyCalibFilter qualifyCalibModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (CertificateModel) surgeon.surgeon$dispatch("16", new Object[]{this, qualifyCalibModel});
        }
        this.qualifyCalibModel = qualifyCalibModel;
        return this;
    }

    public HeadRatioCalibFilter getHeadRatioCalib() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (HeadRatioCalibFilter) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return headRatioCalib;
    }

    public CertificateModel setHeadRatioCalib(HeadRatioCalibFilter headRatioCalib) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (CertificateModel) surgeon.surgeon$dispatch("18", new Object[]{this, headRatioCalib});
        }
        this.headRatioCalib = headRatioCalib;
        return this;
    }

    /**
     * Creates an empty CertificateParams the first time and caches it in the field. Callers that
     * mutate the returned object change this model's stored params directly.
     */
    public CertificateParams getParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (CertificateParams) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        if (this.params == null) {
            this.params = new CertificateParams();
        }
        return this.params;
    }

    /**
     * Flattens selected CertificateParams values into string entries. The two flags come from
     * method calls and the rest are read straight from public fields.
     */
    public Map<String, String> buildParamMap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (Map) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        CertificateParams certificateParams = getParams();
        if (certificateParams == null) {
            return null;
        }
        HashMap hashMap = new HashMap();
        // String.valueOf turns the boolean into the text "true" or "false".
        hashMap.put("hasFilter", String.valueOf(certificateParams.hasFilter()));
        hashMap.put("needBaseImage", String.valueOf(certificateParams.needBaseImage()));
        // These field values go in as they are and may be null, which HashMap accepts as a value.
        hashMap.put("resultCacheKey", certificateParams.resultCacheObjectKey);
        hashMap.put("requestCacheKey", certificateParams.requestCacheObjectKey);
        hashMap.put("dataType", certificateParams.dataType);
        hashMap.put("outputInfo", certificateParams.outputInfo);
        hashMap.put("version", certificateParams.version);
        hashMap.put("createdPlatform", certificateParams.createdPlatform);
        hashMap.put("createdAppVersion", certificateParams.createdAppVersion);
        hashMap.put("targetParams", certificateParams.targetParams);
        hashMap.put("standardCropParams", certificateParams.standardCropParams);
        return hashMap;
    }

    /**
     * Serializes the compose node list with fastjson. A missing or empty list returns null rather
     * than "[]", so callers must handle null.
     */
    public String getComposeJson() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (String) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        CertificateParams certificateParams = getParams();
        if (certificateParams == null) {
            return null;
        }
        List<VolcanoComposerNode> list = certificateParams.composeNodeList;
        if (list == null || list.isEmpty()) {
            return null;
        }
        // The list is written as a JSON array, one element per VolcanoComposerNode, in list order.
        return JSON.toJSONString(certificateParams.composeNodeList);
    }

    public String getExportParamsJson() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            return (String) surgeon.surgeon$dispatch("21", new Object[]{this});
        }
        // An empty export list gives null, not an empty JSON array.
        if (getExportParams() == null || getExportParams().isEmpty()) {
            return null;
        }
        return JSON.toJSONString(getExportParams());
    }

    /**
     * Passing null is allowed. The next getParams call then builds a fresh, empty
     * CertificateParams.
     */
    public void setParams(CertificateParams certificateParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, certificateParams});
        } else {
            this.params = certificateParams;
        }
    }

    public String getResultKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "42")) {
            return (String) surgeon.surgeon$dispatch("42", new Object[]{this});
        }
        return this.resultKey;
    }

    public void setResultKey(String resultKey) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this, resultKey});
        } else {
            this.resultKey = resultKey;
        }
    }

    public Bitmap getBaseBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            return (Bitmap) surgeon.surgeon$dispatch("44", new Object[]{this});
        }
        return this.baseBitmap;
    }

    public void setBaseBitmap(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "45")) {
            surgeon.surgeon$dispatch("45", new Object[]{this, bitmap});
        } else {
            this.baseBitmap = bitmap;
        }
    }

    public Bitmap getResultBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            return (Bitmap) surgeon.surgeon$dispatch("48", new Object[]{this});
        }
        return this.resultBitmap;
    }

    public void setResultBitmap(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[]{this, bitmap});
        } else {
            this.resultBitmap = bitmap;
        }
    }

    public Bitmap getCutoutBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            return (Bitmap) surgeon.surgeon$dispatch("49", new Object[]{this});
        }
        return this.cutoutBitmap;
    }

    public void setCutoutBitmap(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            surgeon.surgeon$dispatch("47", new Object[]{this, bitmap});
        } else {
            this.cutoutBitmap = bitmap;
        }
    }

    public Bitmap getFaceBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            return (Bitmap) surgeon.surgeon$dispatch("50", new Object[]{this});
        }
        return this.faceBitmap;
    }

    public void setFaceBitmap(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            surgeon.surgeon$dispatch("51", new Object[]{this, bitmap});
        } else {
            this.faceBitmap = bitmap;
        }
    }

    /**
     * Only reset changes the underlying flag in this class; here it is only read.
     */
    public boolean hasChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            return ((Boolean) surgeon.surgeon$dispatch("52", new Object[]{this})).booleanValue();
        }
        return this.hasChanged;
    }

    public float[] getFaceMesh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            return (float[]) surgeon.surgeon$dispatch("54", new Object[]{this});
        }
        return this.faceMesh;
    }

    public void setFaceMesh(float[] faceMesh) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "55")) {
            surgeon.surgeon$dispatch("55", new Object[]{this, faceMesh});
        } else {
            this.faceMesh = faceMesh;
        }
    }

    public float[] getFaceBoxPoints() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "56")) {
            return (float[]) surgeon.surgeon$dispatch("56", new Object[]{this});
        }
        return this.faceBoxPoints;
    }

    public void setFaceBoxPoints(float[] faceBoxPoints) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            surgeon.surgeon$dispatch("57", new Object[]{this, faceBoxPoints});
        } else {
            this.faceBoxPoints = faceBoxPoints;
        }
    }

    public boolean isFrontCamera() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            return ((Boolean) surgeon.surgeon$dispatch("58", new Object[]{this})).booleanValue();
        }
        return this.frontCamera;
    }

    /**
     * Builds a model with default size, filter, hair, smile, template, beauty, color and
     * calibration settings, using beautyFlag to pick the beauty defaults. The setters it calls
     * each run their own dispatch check, although the constructor itself does not. Clothes and
     * background are left null until initDefaults or applyParams sets them.
     */
    public CertificateModel(boolean beautyFlag) {
        LogUtil.log("CertificateModel init");
        // Stored straight into the field; initDefaults later reads sizeModel directly for its
        // first color name.
        this.sizeModel = PhotoSizeModel.PhotoSizeRegistry.getDefault();
        this.filterEffects = FilterEffect.getAll();
        // Needs FilterEffect.getAll to return at least one effect; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        this.filterEffect = this.filterEffects.get(0);
        setHairModel(HairModel.HairModelProvider.createOriginModel());
        setSmileModel(SmileModel.SmileModelFactory.createDefault());
        setTemplateModel(TemplateModel.TemplateModelFactory.createDefault());
        // The selected beauty model is the first entry of the model group for this flag, so that
        // group must not be empty.
        setFaceBeautyModel(FaceBeautyGroup.FaceBeautyGroupFactory.createModelGroup(beautyFlag).getModelList().get(0));
        setBeautyGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createGroup(beautyFlag));
        setRetouchGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createRetouchGroup());
        setSlimGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createSlimGroup());
        setEyeGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createEyeGroup());
        setLipGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createLipGroup());
        setDravoLioModel(DravoLioModel.DefaultModelFactory.createDefault());
        setPoseCalibModel(PoseCalibFilter.Factory.createDefault());
        setGazeCalibModel(GazeCalibFilter.Factory.createDefault());
        setEmoCalibModel(EmoCalibFilter.Factory.createDefault());
        setQualifyCalibModel(QualifyCalibFilter.Factory.createDefault());
        setHeadRatioCalib(HeadRatioCalibFilter.Factory.createDefault());
    }

    public void setAutoCropEnabled(boolean autoCropEnabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, Boolean.valueOf(autoCropEnabled)});
        } else {
            this.autoCropEnabled = autoCropEnabled;
        }
    }

    public boolean isAutoCropEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Boolean) surgeon.surgeon$dispatch("3", new Object[]{this})).booleanValue();
        }
        return this.autoCropEnabled;
    }

    public GradientBgModel getBgModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (GradientBgModel) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.bgModel;
    }

    public void setBgModel(GradientBgModel gradientBgModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, gradientBgModel});
        } else {
            this.bgModel = gradientBgModel;
        }
    }

    /**
     * Splits on commas and parses each piece into a Float. For example "1,2.5,-3" gives [1.0, 2.5,
     * -3.0].
     */
    private Vector<Float> parseFloatList(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (Vector) surgeon.surgeon$dispatch("31", new Object[]{this, str});
        }
        // String.split drops trailing empty pieces, so "1,2," gives two tokens. An empty string
        // still yields one empty token, and parsing that fails.
        String[] split = str.split(",");
        Vector<Float> vector = new Vector<>(split.length);
        for (int i = 0; i < split.length; i++) {
            // Float.parseFloat trims surrounding whitespace but throws NumberFormatException for
            // any piece that is not a number, and this method does not catch it.
            vector.add(Float.valueOf(Float.parseFloat(split[i])));
        }
        return vector;
    }

    /**
     * A null list leaves the current landmarks untouched. Otherwise it replaces them with a new
     * Vector built in the list's order.
     */
    public void setLandmarks(ArrayList<Number> arrayList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this, arrayList});
        } else if (arrayList != null) {
            this.landmarks = new Vector<>(arrayList.size());
            Iterator<Number> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                // Each Number is converted with floatValue, so an Integer 3 becomes 3.0f and a
                // Double is narrowed to float. A null element throws NullPointerException.
                this.landmarks.add(Float.valueOf(iterator.next().floatValue()));
            }
        }
    }

    /**
     * The same as setLandmarks but for a primitive array: null is ignored, and otherwise each
     * value is boxed into a new Vector.
     */
    public void setLandmarksFromArray(float[] values) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, values});
        } else if (values != null) {
            this.landmarks = new Vector<>(values.length);
            for (float value : values) {
                this.landmarks.add(Float.valueOf(value));
            }
        }
    }

    /**
     * Fills filteredLandmarks from the array; null keeps the previous vector.
     */
    public void setFilteredLandmarks(float[] values) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, values});
        } else if (values != null) {
            this.filteredLandmarks = new Vector<>(values.length);
            for (float value : values) {
                this.filteredLandmarks.add(Float.valueOf(value));
            }
        }
    }

    /**
     * A null string keeps the previous originPoints; any other string is parsed by parseFloatList
     * and can throw on bad numbers.
     */
    public void setOriginPoints(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, str});
        } else if (str == null) {
        } else {
            this.originPoints = parseFloatList(str);
        }
    }

    /**
     * Same handling as setOriginPoints, but the result goes to filteredPoints.
     */
    public void setFilteredPoints(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, str});
        } else if (str == null) {
        } else {
            this.filteredPoints = parseFloatList(str);
        }
    }

    public String getSizeName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            return (String) surgeon.surgeon$dispatch("38", new Object[]{this});
        }
        return this.sizeName;
    }

    public void setSizeName(String sizeName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this, sizeName});
        } else {
            this.sizeName = sizeName;
        }
    }

    public String getBgName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (String) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return this.bgName;
    }

    public void setBgName(String bgName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, bgName});
        } else {
            this.bgName = bgName;
        }
    }

    public Map<String, String> getParamMap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "124")) {
            return (Map) surgeon.surgeon$dispatch("124", new Object[]{this});
        }
        return this.paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "123")) {
            surgeon.surgeon$dispatch("123", new Object[]{this, paramMap});
        } else {
            this.paramMap = paramMap;
        }
    }

    public String getRequestId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            return (String) surgeon.surgeon$dispatch("40", new Object[]{this});
        }
        return this.requestId;
    }

    public void setRequestId(String requestId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "41")) {
            surgeon.surgeon$dispatch("41", new Object[]{this, requestId});
        } else {
            this.requestId = requestId;
        }
    }

    public float[] getCropBox() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            return (float[]) surgeon.surgeon$dispatch("65", new Object[]{this});
        }
        return this.cropBox;
    }

    public void setCropBox(float[] cropBox) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            surgeon.surgeon$dispatch("66", new Object[]{this, cropBox});
        } else {
            this.cropBox = cropBox;
        }
    }

    public Bitmap getPreviewBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "67")) {
            return (Bitmap) surgeon.surgeon$dispatch("67", new Object[]{this});
        }
        return this.previewBitmap;
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            surgeon.surgeon$dispatch("68", new Object[]{this, bitmap});
        } else {
            this.previewBitmap = bitmap;
        }
    }

    /**
     * Returns the list held in the field itself, not a snapshot, so callers that add to or remove
     * from it change this model's export list.
     */
    public List<ExportParam> getExportParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            return (List) surgeon.surgeon$dispatch("69", new Object[]{this});
        }
        return this.exportParams;
    }

    /**
     * Removes each export parameter's cache id from the CacheManager cache, then empties the list.
     * Use this rather than clearExportParamList when those cached entries should go too.
     */
    public void releaseExportParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            surgeon.surgeon$dispatch("70", new Object[]{this});
            return;
        }
        // Iterates over a CopyOnWriteArrayList snapshot, so the clear on the next step does not
        // interfere with this loop.
        for (ExportParam exportParam : this.exportParams) {
            CacheManager.getInstance().getCache().remove(exportParam.getCacheId());
        }
        this.exportParams.clear();
    }

    /**
     * Collects the URI of each export parameter in list order into a new list that the caller
     * owns.
     */
    public List<String> getExportParamNames() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "71")) {
            return (List) surgeon.surgeon$dispatch("71", new Object[]{this});
        }
        ArrayList arrayList = new ArrayList();
        Iterator<ExportParam> iterator = this.exportParams.iterator();
        while (iterator.hasNext()) {
            arrayList.add(iterator.next().getUri());
        }
        return arrayList;
    }

    /**
     * Empties the list but leaves any CacheManager entries in place, unlike releaseExportParams.
     */
    public void clearExportParamList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "73")) {
            surgeon.surgeon$dispatch("73", new Object[]{this});
        } else {
            this.exportParams.clear();
        }
    }

    /**
     * Recycles and nulls only the preview, result and cutout bitmaps; the face and base bitmaps
     * are handled by reset. A Bitmap recycled here cannot be drawn afterwards, including through
     * references obtained earlier from the getters.
     */
    public void recycleBitmaps() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "74")) {
            surgeon.surgeon$dispatch("74", new Object[]{this});
            return;
        }
        Bitmap bitmap = this.previewBitmap;
        if (bitmap != null) {
            // Each bitmap is recycled before its field is nulled, so its native pixel memory is
            // released without waiting for garbage collection.
            bitmap.recycle();
            this.previewBitmap = null;
        }
        Bitmap bitmap2 = this.resultBitmap;
        if (bitmap2 != null) {
            bitmap2.recycle();
            this.resultBitmap = null;
        }
        Bitmap bitmap3 = this.cutoutBitmap;
        if (bitmap3 != null) {
            bitmap3.recycle();
            this.cutoutBitmap = null;
        }
    }

    /**
     * Returns the model to an empty state: it clears per-key items, recycles all five bitmaps,
     * nulls most data and selection fields, and clears shared caches. Among the fields it leaves
     * unchanged are the landmark and point vectors, head pose, export params, clothes, hair, smile
     * and background models, the calibration filters and the selected filter effect.
     */
    public void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "72")) {
            surgeon.surgeon$dispatch("72", new Object[]{this});
            return;
        }
        // The size model is restored to the registry default only when one is already set; a null
        // sizeModel stays null.
        if (this.sizeModel != null) {
            this.sizeModel = PhotoSizeModel.PhotoSizeRegistry.getDefault();
        }
        // Cleared directly on the field, not through clearModelParams, so that method's dispatch
        // id is not consulted here.
        this.modelParamMap.clear();
        // Handles preview, result and cutout; the face and base bitmaps are recycled just below.
        recycleBitmaps();
        if (this.previewBitmap != null) {
            this.previewBitmap = null;
        }
        Bitmap bitmap = this.faceBitmap;
        if (bitmap != null) {
            bitmap.recycle();
            this.faceBitmap = null;
        }
        Bitmap bitmap2 = this.baseBitmap;
        if (bitmap2 != null) {
            bitmap2.recycle();
            this.baseBitmap = null;
        }
        // From here on, fields are nulled through their setters, so each one still goes through
        // its own dispatch check.
        setCropBox(null);
        // Clears the changed flag through its own hot-patch hook
        ISurgeon changedSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(changedSurgeon, "53")) {
            changedSurgeon.surgeon$dispatch("53", new Object[]{this, Boolean.FALSE});
        } else {
            this.hasChanged = false;
        }
        setFaceBoxPoints(null);
        setResultKey(null);
        setRequestId(null);
        // A null list here is refilled lazily by getFilterEffects.
        setFilterEffects(null);
        setTemplateId(null);
        setSizeName(null);
        setBgName(null);
        setVersionTag(null);
        // Dropping params means the next getParams call creates a new, empty CertificateParams.
        setParams(null);
        setFaceMesh(null);
        setTargetCrop(null);
        setFaceBox(null);
        setStandardCrop(null);
        setCropRect(null);
        setTemplateModel(null);
        setDravoLioModel(null);
        setBeautyGroup(null);
        setFaceBeautyModel(null);
        setRetouchGroup(null);
        setSlimGroup(null);
        setEyeGroup(null);
        setLipGroup(null);
        // These factory caches are reached through static calls, so clearing them affects every
        // user of the factory and not just this instance.
        FaceBeautyGroup.FaceBeautyGroupFactory.getGroupCache().clear();
        FaceBeautyGroup.FaceBeautyGroupFactory.getModelCache().clear();
        // The ComposerNodeCache singleton is cleared as well, which likewise reaches beyond this
        // model.
        ComposerNodeCache.getInstance().clearAll();
    }

    public String getOutputPath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "99")) {
            return (String) surgeon.surgeon$dispatch("99", new Object[]{this});
        }
        return this.outputPath;
    }

    public void setOutputPath(String outputPath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "100")) {
            surgeon.surgeon$dispatch("100", new Object[]{this, outputPath});
        } else {
            this.outputPath = outputPath;
        }
    }

    public FilterEffect getFilterEffect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            return (FilterEffect) surgeon.surgeon$dispatch("36", new Object[]{this});
        }
        return this.filterEffect;
    }

    public List<FilterEffect> getFilterEffects() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            return (List) surgeon.surgeon$dispatch("34", new Object[]{this});
        }
        if (this.filterEffects == null) {
            this.filterEffects = FilterEffect.getAll();
        }
        return this.filterEffects;
    }

    public void setFilterEffect(FilterEffect filterEffect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "37")) {
            surgeon.surgeon$dispatch("37", new Object[]{this, filterEffect});
        } else {
            this.filterEffect = filterEffect;
        }
    }

    public void setFilterEffects(List<FilterEffect> filterEffects) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this, filterEffects});
        } else {
            this.filterEffects = filterEffects;
        }
    }

    public void setFrontCamera(boolean frontCamera) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "59")) {
            surgeon.surgeon$dispatch("59", new Object[]{this, Boolean.valueOf(frontCamera)});
        } else {
            this.frontCamera = frontCamera;
        }
    }

    public String getSourceImagePath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "60")) {
            return (String) surgeon.surgeon$dispatch("60", new Object[]{this});
        }
        return this.sourceImagePath;
    }

    public void setSourceImagePath(String sourceImagePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "61")) {
            surgeon.surgeon$dispatch("61", new Object[]{this, sourceImagePath});
        } else {
            this.sourceImagePath = sourceImagePath;
        }
    }

    /**
     * Returns the item for the key and creates and stores an empty one on first lookup. Two calls
     * with the same key return the same instance, and a null key is stored like any other because
     * HashMap accepts it.
     */
    public CertificateItem getModelParam(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "81")) {
            return (CertificateItem) surgeon.surgeon$dispatch("81", new Object[]{this, str});
        }
        // Reads the map directly; there is no other synchronization around modelParamMap.
        CertificateItem certificateItem = this.modelParamMap.get(str);
        if (certificateItem == null) {
            certificateItem = new CertificateItem();
            this.modelParamMap.put(str, certificateItem);
        }
        return certificateItem;
    }

    /**
     * A shortcut for putModelParamWithClone with cloneParams set to false, so the item's params
     * are left unchanged.
     */
    public void putModelParam(String key, String code, String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "83")) {
            surgeon.surgeon$dispatch("83", new Object[]{this, key, code, title});
        } else {
            putModelParamWithClone(key, code, title, false);
        }
    }

    /**
     * Creates or updates the item for the key. A new item takes code and title as given, even if
     * empty. An existing item only takes values that are non-empty, as TextUtils.isEmpty treats
     * null and "" alike.
     */
    public void putModelParamWithClone(String key, String code, String title, boolean cloneParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "84")) {
            surgeon.surgeon$dispatch("84", new Object[]{this, key, code, title, Boolean.valueOf(cloneParams)});
            return;
        }
        CertificateItem certificateItem = this.modelParamMap.get(key);
        if (certificateItem == null) {
            // New items here are built with the int constructor, while getModelParam uses the
            // no-argument one.
            certificateItem = new CertificateItem(0);
            certificateItem.setCode(code);
            certificateItem.setTitle(title);
        }
        // For an existing item with code "A", passing an empty code keeps "A", while passing "B"
        // replaces it.
        if (!TextUtils.isEmpty(code)) {
            certificateItem.setCode(code);
        }
        if (!TextUtils.isEmpty(title)) {
            certificateItem.setTitle(title);
        }
        if (cloneParams) {
            // getParams creates params if they are missing, so this stores whatever deepClone
            // returns for the current or a fresh CertificateParams.
            certificateItem.setParams(getParams().deepClone());
        }
        // The put runs even when the item already exists, which keeps the key mapped to the same
        // instance.
        this.modelParamMap.put(key, certificateItem);
    }

    /**
     * Drops every stored item; the next getModelParam for any key starts again from an empty item.
     */
    public void clearModelParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "82")) {
            surgeon.surgeon$dispatch("82", new Object[]{this});
        } else {
            this.modelParamMap.clear();
        }
    }

    /**
     * Chooses filteredLandmarks only when a clothes model is set, its id is not "origin" and
     * filteredLandmarks is non-null; otherwise it returns the raw landmarks, which may be null. It
     * reads the fields directly instead of calling the dispatchable getters.
     */
    public Vector<Float> getActiveLandmarks() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "88")) {
            return (Vector) surgeon.surgeon$dispatch("88", new Object[]{this});
        }
        return (this.clothesModel == null || TextUtils.equals(this.clothesModel.getId(), "origin") || this.filteredLandmarks == null) ? this.landmarks : this.filteredLandmarks;
    }

    /**
     * Applies the same clothes-model rule as getActiveLandmarks, choosing between originPoints and
     * filteredPoints.
     */
    public Vector<Float> getActiveFilterPoints() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "85")) {
            return (Vector) surgeon.surgeon$dispatch("85", new Object[]{this});
        }
        return (this.clothesModel == null || TextUtils.equals(this.clothesModel.getId(), "origin") || this.filteredPoints == null) ? this.originPoints : this.filteredPoints;
    }

    /**
     * Repeats the landmark choice of getActiveLandmarks inline and copies the values into a new
     * primitive array. An empty vector gives an empty array, and a null vector throws
     * NullPointerException.
     */
    public float[] getActiveFloatLandmarks() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "89")) {
            return (float[]) surgeon.surgeon$dispatch("89", new Object[]{this});
        }
        Vector<Float> activeLandmarks = (this.clothesModel == null || TextUtils.equals(this.clothesModel.getId(), "origin") || this.filteredLandmarks == null) ? this.landmarks : this.filteredLandmarks;
        // Sized from the chosen vector, so the array length always matches the number of landmark
        // values.
        float[] values = new float[activeLandmarks.size()];
        for (int i = 0; i < activeLandmarks.size(); i++) {
            values[i] = activeLandmarks.get(i).floatValue();
        }
        return values;
    }

    /**
     * Splits the active point vector into two lists: index 0 holds the x values and index 1 holds
     * the y values. The vector must hold at least 212 floats, or Vector.get throws
     * ArrayIndexOutOfBoundsException.
     */
    public ArrayList<ArrayList<Float>> getPointPairs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "86")) {
            return (ArrayList) surgeon.surgeon$dispatch("86", new Object[]{this});
        }
        Vector<Float> activeFilterPoints = (this.clothesModel == null || TextUtils.equals(this.clothesModel.getId(), "origin") || this.filteredPoints == null) ? this.originPoints : this.filteredPoints;
        // Both inner lists are pre-sized to 106, the number of points read below.
        ArrayList<ArrayList<Float>> arrayList = new ArrayList<>(2);
        arrayList.add(new ArrayList(106));
        arrayList.add(new ArrayList(106));
        ArrayList<Float> arrayList2 = arrayList.get(0);
        ArrayList<Float> arrayList3 = arrayList.get(1);
        // 106 points stored as interleaved x,y pairs
        for (int i = 0; i < 106; i++) {
            // For point i = 3, index is 6, so x is element 6 and y is element 7; the last point, i
            // = 105, reads elements 210 and 211.
            int index = i * 2;
            arrayList2.add(activeFilterPoints.get(index));
            arrayList3.add(activeFilterPoints.get(index + 1));
        }
        return arrayList;
    }

    /**
     * Called by the constructor, the default initializers and applyParams, and given null by
     * reset.
     */
    public void setTemplateModel(TemplateModel templateModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "64")) {
            surgeon.surgeon$dispatch("64", new Object[]{this, templateModel});
        } else {
            this.templateModel = templateModel;
        }
    }

    public TemplateModel getTemplateModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "98")) {
            return (TemplateModel) surgeon.surgeon$dispatch("98", new Object[]{this});
        }
        return this.templateModel;
    }

    public String getTemplateId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "76")) {
            return (String) surgeon.surgeon$dispatch("76", new Object[]{this});
        }
        return this.templateId;
    }

    public void setTemplateId(String templateId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "75")) {
            surgeon.surgeon$dispatch("75", new Object[]{this, templateId});
        } else {
            this.templateId = templateId;
        }
    }

    public PhotoSizeModel getSizeModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            return (PhotoSizeModel) surgeon.surgeon$dispatch("62", new Object[]{this});
        }
        return this.sizeModel;
    }

    public void setSizeModel(PhotoSizeModel photoSizeModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            surgeon.surgeon$dispatch("63", new Object[]{this, photoSizeModel});
        } else {
            this.sizeModel = photoSizeModel;
        }
    }

    /**
     * Chainable like the other crop setters. applyParams only calls it with a parsed array of
     * exactly four values.
     */
    public CertificateModel setTargetCrop(float[] targetCrop) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "97")) {
            return (CertificateModel) surgeon.surgeon$dispatch("97", new Object[]{this, targetCrop});
        }
        this.targetCrop = targetCrop;
        return this;
    }

    public float[] getTargetCrop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "96")) {
            return (float[]) surgeon.surgeon$dispatch("96", new Object[]{this});
        }
        return this.targetCrop;
    }

    public CertificateModel setStandardCrop(float[] standardCrop) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "105")) {
            return (CertificateModel) surgeon.surgeon$dispatch("105", new Object[]{this, standardCrop});
        }
        this.standardCrop = standardCrop;
        return this;
    }

    public float[] getStandardCrop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "106")) {
            return (float[]) surgeon.surgeon$dispatch("106", new Object[]{this});
        }
        return this.standardCrop;
    }

    public void setFaceBox(float[] faceBox) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "101")) {
            surgeon.surgeon$dispatch("101", new Object[]{this, faceBox});
        } else {
            this.faceBox = faceBox;
        }
    }

    public float[] getFaceBox() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "102")) {
            return (float[]) surgeon.surgeon$dispatch("102", new Object[]{this});
        }
        return this.faceBox;
    }

    /**
     * Head pose is only stored and returned here; reset leaves it in place.
     */
    public void setHeadPose(float[] headPose) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "103")) {
            surgeon.surgeon$dispatch("103", new Object[]{this, headPose});
        } else {
            this.headPose = headPose;
        }
    }

    public float[] getHeadPose() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "104")) {
            return (float[]) surgeon.surgeon$dispatch("104", new Object[]{this});
        }
        return this.headPose;
    }

    public CertificateModel setCropRect(float[] cropRect) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "108")) {
            return (CertificateModel) surgeon.surgeon$dispatch("108", new Object[]{this, cropRect});
        }
        this.cropRect = cropRect;
        return this;
    }

    public float[] getCropRect() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "107")) {
            return (float[]) surgeon.surgeon$dispatch("107", new Object[]{this});
        }
        return this.cropRect;
    }

    public String getVersionTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "93")) {
            return (String) surgeon.surgeon$dispatch("93", new Object[]{this});
        }
        return this.versionTag;
    }

    public void setVersionTag(String versionTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "92")) {
            surgeon.surgeon$dispatch("92", new Object[]{this, versionTag});
        } else {
            this.versionTag = versionTag;
        }
    }

    /**
     * Chooses the size model from the size id. sizeInfo must be non-null because its id is read
     * immediately.
     */
    public void setSizeInfo(SizeInfo sizeInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "94")) {
            surgeon.surgeon$dispatch("94", new Object[]{this, sizeInfo});
            return;
        }
        int sizeId = sizeInfo.getSizeId();
        // An id of 9999 builds a CustomPhotoSizeModel from sizeInfo itself; any other id, say 3,
        // is looked up with PhotoSizeRegistry.getById(3).
        setSizeModel(sizeId == 9999 ? new CustomPhotoSizeModel(sizeInfo) : PhotoSizeModel.PhotoSizeRegistry.getById(sizeId));
    }

    /**
     * Returns false only when each of the clothes, hair, smile and background models is either
     * null or reports isOrigin.
     */
    public boolean hasAnyFilter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "95")) {
            return ((Boolean) surgeon.surgeon$dispatch("95", new Object[]{this})).booleanValue();
        }
        ClothesModel clothesModel = this.clothesModel;
        // For example, origin clothes, origin hair and a null smile with a non-origin background
        // give true, because only the background fails its check.
        if ((clothesModel == null || clothesModel.isOrigin()) && ((hairModel == null || hairModel.isOrigin()) && ((smileModel == null || smileModel.isOrigin()) && (bgModel == null || bgModel.isOrigin())))) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds all style selections from defaults. Filter selection uses remote config, and the
     * background takes the first color name of the current size model.
     */
    public void initDefaults(boolean beautyFlag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "77")) {
            surgeon.surgeon$dispatch("77", new Object[]{this, Boolean.valueOf(beautyFlag)});
            return;
        }
        // The config value must equal "1" exactly to enable auto filter. "1" is also passed as the
        // fallback argument here, while applyParams and resetDefaults pass "0".
        this.autoFilter = "1".equals(CMSService.getInstance().getParamConfig("cd_camera_cert_auto_filter", "1"));
        List<FilterEffect> all = FilterEffect.getAll();
        setFilterEffects(all);
        // The default is picked from the freshly fetched list, and the result of the auto-filter
        // lookup decides which entry is selected.
        setFilterEffect(FilterEffect.findCameraDefault(all, this.autoFilter));
        // Unlike the constructor, this sets an origin clothes model, so the clothes checks in
        // hasAnyFilter and the active-landmark methods see a non-null model.
        setClothesModel(ClothesModel.ClothesModelFactory.createOrigin());
        setHairModel(HairModel.HairModelProvider.createOriginModel());
        setSmileModel(SmileModel.SmileModelFactory.createDefault());
        setTemplateModel(TemplateModel.TemplateModelFactory.createDefault());
        setFaceBeautyModel(FaceBeautyGroup.FaceBeautyGroupFactory.createModelGroup(beautyFlag).getModelList().get(0));
        setDravoLioModel(DravoLioModel.DefaultModelFactory.createDefault());
        setBeautyGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createGroup(beautyFlag));
        setRetouchGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createRetouchGroup());
        setSlimGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createSlimGroup());
        setEyeGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createEyeGroup());
        setLipGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createLipGroup());
        // Reads sizeModel directly, so a size model must be set; a null one from
        // setSizeModel(null) throws NullPointerException here.
        setBgModel(GradientBgModel.parseFromColor(this.sizeModel.getFirstColorName()));
        setPoseCalibModel(PoseCalibFilter.Factory.createDefault());
        setGazeCalibModel(GazeCalibFilter.Factory.createDefault());
        setEmoCalibModel(EmoCalibFilter.Factory.createDefault());
        setQualifyCalibModel(QualifyCalibFilter.Factory.createDefault());
        setHeadRatioCalib(HeadRatioCalibFilter.Factory.createDefault());
        // Each initializer clears the export tag at its end.
        setExportTag(null);
    }

    /**
     * Restores this model's selections from a saved CertificateParams, which must be non-null.
     * Each part is taken from the params when present and otherwise replaced with its default.
     * Crop arrays are the exception: they are only overwritten when valid ones are present.
     */
    public void applyParams(CertificateParams certificateParams, boolean beautyFlag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "79")) {
            surgeon.surgeon$dispatch("79", new Object[]{this, certificateParams, Boolean.valueOf(beautyFlag)});
            return;
        }
        // Uses "0" as the config fallback, unlike initDefaults.
        this.autoFilter = "1".equals(CMSService.getInstance().getParamConfig("cd_camera_cert_auto_filter", "0"));
        List<FilterEffect> all = FilterEffect.getAll();
        setFilterEffects(all);
        // The saved effect is matched by type in the fresh list, falling back to the first effect.
        // The saved filter value is then copied onto the match.
        if (certificateParams.getFilterEffect() != null) {
            FilterEffect filterEffect = certificateParams.getFilterEffect();
            FilterEffect findByTypeOrFirst = FilterEffect.findByTypeOrFirst(all, filterEffect.getType());
            // This mutates the FilterEffect object returned from the fresh list before it becomes
            // the selection.
            findByTypeOrFirst.setFilterValue(filterEffect.getFilterValue());
            setFilterEffect(findByTypeOrFirst);
        } else {
            setFilterEffect(FilterEffect.findConfigDefault(all));
        }
        // Clothes and hair taken from the template here are replaced further down by the params'
        // own clothes and hair, or by the origin models when those are null.
        if (certificateParams.getTemplateModel() != null) {
            setTemplateModel(certificateParams.getTemplateModel());
            setClothesModel(certificateParams.getTemplateModel().clothesModel);
            setHairModel(certificateParams.getTemplateModel().hairModel);
        } else {
            setTemplateModel(TemplateModel.TemplateModelFactory.createDefault());
        }
        // Color model priority: an explicit color model first, then a background filter with
        // exactly two colors, and then the default.
        if (certificateParams.getDravoLioModel() != null) {
            setDravoLioModel(certificateParams.dravoLioModel);
        } else if (certificateParams.getBgFilterModel() != null) {
            GradientBgModel bgFilterModel = certificateParams.getBgFilterModel();
            // Exactly two colors are required; null, one or three colors all fall through to the
            // default color model.
            if (bgFilterModel.getColors() != null && bgFilterModel.getColors().length == 2) {
                try {
                    DravoLioModel dravoLioModel = new DravoLioModel();
                    // %08X prints the int as eight uppercase hex digits using its unsigned
                    // two's-complement bits, so 0xFF336699 becomes "#FF336699".
                    String startColor = String.format("#%08X", Integer.valueOf(bgFilterModel.getColors()[0]));
                    String finishColor = String.format("#%08X", Integer.valueOf(bgFilterModel.getColors()[1]));
                    dravoLioModel.startColorStr = startColor;
                    dravoLioModel.finishColorStr = finishColor;
                    setDravoLioModel(dravoLioModel);
                } catch (Throwable unused) {
                    setDravoLioModel(DravoLioModel.DefaultModelFactory.createDefault());
                }
            } else {
                setDravoLioModel(DravoLioModel.DefaultModelFactory.createDefault());
            }
        } else {
            setDravoLioModel(DravoLioModel.DefaultModelFactory.createDefault());
        }
        // Overrides the clothes model set from the template above, using origin when the params
        // carry none.
        if (certificateParams.getClothesModel() != null) {
            setClothesModel(certificateParams.getClothesModel());
        } else {
            setClothesModel(ClothesModel.ClothesModelFactory.createOrigin());
        }
        if (certificateParams.getFaceBeautyModel() != null) {
            setFaceBeautyModel(certificateParams.faceBeautyModel);
        } else {
            setFaceBeautyModel(FaceBeautyGroup.FaceBeautyGroupFactory.createModelGroup(beautyFlag).getModelList().get(0));
        }
        // A non-empty retouch list builds a fresh beauty group for beautyFlag and applies each
        // non-null saved model to it with updateItem. Null entries are skipped, and the result
        // becomes the beauty group rather than the retouch group.
        if (certificateParams.getReTouchGroup() != null && certificateParams.getReTouchGroup().list != null && !certificateParams.getReTouchGroup().list.isEmpty()) {
            List<FaceBeautyModel> list = certificateParams.getReTouchGroup().list;
            ArrayList arrayList = new ArrayList();
            FaceBeautyGroup createGroup = FaceBeautyGroup.FaceBeautyGroupFactory.createGroup(beautyFlag);
            for (FaceBeautyModel faceBeautyModel : list) {
                if (faceBeautyModel != null) {
                    arrayList.add(faceBeautyModel);
                    createGroup.updateItem(faceBeautyModel);
                }
            }
            setBeautyGroup(createGroup);
        } else {
            setBeautyGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createGroup(beautyFlag));
        }
        // Overrides any hair model set from the template earlier in this method.
        if (certificateParams.getHairModel() != null) {
            setHairModel(certificateParams.getHairModel());
        } else {
            setHairModel(HairModel.HairModelProvider.createOriginModel());
        }
        if (certificateParams.getSmileModel() != null) {
            setSmileModel(certificateParams.getSmileModel());
        } else {
            setSmileModel(SmileModel.SmileModelFactory.createDefault());
        }
        // Each calibration filter follows the same rule: use the saved one if non-null, otherwise
        // a factory default.
        if (certificateParams.getPoseCalibModel() != null) {
            setPoseCalibModel(certificateParams.getPoseCalibModel());
        } else {
            setPoseCalibModel(PoseCalibFilter.Factory.createDefault());
        }
        if (certificateParams.getGazeCalibModel() != null) {
            setGazeCalibModel(certificateParams.getGazeCalibModel());
        } else {
            setGazeCalibModel(GazeCalibFilter.Factory.createDefault());
        }
        if (certificateParams.getHeadRatioCalib() != null) {
            setHeadRatioCalib(certificateParams.getHeadRatioCalib());
        } else {
            setHeadRatioCalib(HeadRatioCalibFilter.Factory.createDefault());
        }
        if (certificateParams.getEmoCalibModel() != null) {
            setEmoCalibModel(certificateParams.getEmoCalibModel());
        } else {
            setEmoCalibModel(EmoCalibFilter.Factory.createDefault());
        }
        if (certificateParams.getQualifyCalibModel() != null) {
            setQualifyCalibModel(certificateParams.getQualifyCalibModel());
        } else {
            setQualifyCalibModel(QualifyCalibFilter.Factory.createDefault());
        }
        // Parsed crop params are stored only if parsing yields exactly four values. Otherwise the
        // existing targetCrop is kept, including one left from an earlier call.
        if (certificateParams.getTargetParams() != null) {
            float[] parseCropParams = CropUtils.parseCropParams(certificateParams.targetParams);
            if (parseCropParams != null && parseCropParams.length == 4) {
                setTargetCrop(parseCropParams);
            }
        }
        // Standard crop follows the same four-value rule, and an invalid string leaves the
        // previous standardCrop in place.
        if (certificateParams.getStandardCropParams() != null) {
            float[] parseCropParams2 = CropUtils.parseCropParams(certificateParams.getStandardCropParams());
            if (parseCropParams2 != null && parseCropParams2.length == 4) {
                setStandardCrop(parseCropParams2);
            }
        }
        // The export tag is always cleared after params are applied.
        setExportTag(null);
    }

    /**
     * Restores defaults without a beauty flag and without consulting the size model. It uses false
     * for every beauty factory call and the generic default background.
     */
    public void resetDefaults() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "78")) {
            surgeon.surgeon$dispatch("78", new Object[]{this});
            return;
        }
        this.autoFilter = "1".equals(CMSService.getInstance().getParamConfig("cd_camera_cert_auto_filter", "0"));
        // Builds the effect list with createList(false) rather than getAll, then picks the camera
        // default from it.
        List<FilterEffect> createList = FilterEffect.createList(false);
        setFilterEffects(createList);
        setFilterEffect(FilterEffect.findCameraDefault(createList, this.autoFilter));
        setClothesModel(ClothesModel.ClothesModelFactory.createOrigin());
        setHairModel(HairModel.HairModelProvider.createOriginModel());
        setSmileModel(SmileModel.SmileModelFactory.createDefault());
        setTemplateModel(TemplateModel.TemplateModelFactory.createDefault());
        setDravoLioModel(DravoLioModel.DefaultModelFactory.createDefault());
        // The first model of the non-beauty model group becomes the selection, so that group must
        // not be empty.
        setFaceBeautyModel(FaceBeautyGroup.FaceBeautyGroupFactory.createModelGroup(false).getModelList().get(0));
        setBeautyGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createGroup(false));
        setRetouchGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createRetouchGroup());
        setSlimGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createSlimGroup());
        setEyeGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createEyeGroup());
        setLipGroup(FaceBeautyGroup.FaceBeautyGroupFactory.createLipGroup());
        // The background comes from GradientBgModel.getDefault(), so a null sizeModel does not
        // matter here, unlike in initDefaults.
        setBgModel(GradientBgModel.getDefault());
        setPoseCalibModel(PoseCalibFilter.Factory.createDefault());
        setGazeCalibModel(GazeCalibFilter.Factory.createDefault());
        setEmoCalibModel(EmoCalibFilter.Factory.createDefault());
        setQualifyCalibModel(QualifyCalibFilter.Factory.createDefault());
        setHeadRatioCalib(HeadRatioCalibFilter.Factory.createDefault());
        setExportTag(null);
    }

    /**
     * Cleared to null by initDefaults, applyParams and resetDefaults, but not by reset.
     */
    public String getExportTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "91")) {
            return (String) surgeon.surgeon$dispatch("91", new Object[]{this});
        }
        return this.exportTag;
    }

    public void setExportTag(String exportTag) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "90")) {
            surgeon.surgeon$dispatch("90", new Object[]{this, exportTag});
        } else {
            this.exportTag = exportTag;
        }
    }

    /**
     * Returns the raw landmarks whatever the clothes selection; use getActiveLandmarks for the
     * vector that follows the clothes rule.
     */
    public Vector<Float> getLandmarks() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "87")) {
            return (Vector) surgeon.surgeon$dispatch("87", new Object[]{this});
        }
        return this.landmarks;
    }

    /**
     * Reflects the last config read by initDefaults, applyParams or resetDefaults, and stays false
     * until one of them runs.
     */
    public boolean isAutoFilter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "80")) {
            return ((Boolean) surgeon.surgeon$dispatch("80", new Object[]{this})).booleanValue();
        }
        return this.autoFilter;
    }
}
