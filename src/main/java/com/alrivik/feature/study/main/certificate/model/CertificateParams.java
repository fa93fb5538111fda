/*
 * Holds the settings of one certificate photo edit as a single JSON-mappable object: size, beauty,
 * filter, clothes, hair, smile, several calibration models, template, background, face keypoint
 * strings and cache keys. Fastjson reads and writes the public fields under the names given in
 * each JSONField annotation, and deepClone uses that same mapping to copy an instance. The version
 * string is stamped at construction from a remote config value or a feature-switch default, and
 * getVersionInt turns it back into a number. Three checks read the sub-models: isValid requires a
 * size and ids on the models present, while hasFilter and needBaseImage report whether any present
 * model differs from its original state.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.feature.study.main.certificate.volcano.model.VolcanoComposerNode;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import certificate.stats.FeatureSwitch;

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, since fastjson
 * finds fields and accessors by reflection.
 */
@Keep
public class CertificateParams {

    public static final String POSE_CLS_STANDARD = "standard_pose";
    public static final String POSE_CLS_NON_STANDARD = "non_standard_pose";
    @JSONField(name = "version")
    public String version = String.valueOf(getParamsGlobalVersion()); // 参数版本
    @JSONField(name = "dataType")
    public String dataType;
    @JSONField(name = "createdAppVersion")
    public String createdAppVersion = "10.10.5.117";
    @JSONField(name = "createdPlatform")
    public String createdPlatform = "android";
    @JSONField(name = "isMirror")
    public String isMirror;
    @JSONField(name = "isLookAtView")
    public String isLookAtView;
    @JSONField(name = "poseCls")
    public String poseCls;
    /**
     * Field name and JSON key differ: this field is written and read as "retouchModel".
     */
    @JSONField(name = "retouchModel")
    public FaceBeautyGroup reTouchGroup;
    @JSONField(name = "beautyModel")
    public FaceBeautyModel faceBeautyModel;
    @JSONField(name = "filterEffect")
    public FilterEffect filterEffect;
    @JSONField(name = "sizeInfo")
    public SizeInfo sizeInfo;
    @JSONField(name = "clothesModel")
    public ClothesModel clothesModel;
    @JSONField(name = "hairModel")
    public HairModel hairModel;
    @JSONField(name = "smileModel")
    public SmileModel smileModel;
    @JSONField(name = "poseCalibModel")
    public PoseCalibFilter poseCalibModel;
    @JSONField(name = "gazeCalibModel")
    public GazeCalibFilter gazeCalibModel;
    @JSONField(name = "qualifyCalibModel")
    public QualifyCalibFilter qualifyCalibModel;
    @JSONField(name = "emoCalibModel")
    public EmoCalibFilter emoCalibModel;
    /**
     * Stored under the JSON key "headCalibModel", not under the field name.
     */
    @JSONField(name = "headCalibModel")
    public HeadRatioCalibFilter headRatioCalib;
    @JSONField(name = "templateModel")
    public TemplateModel templateModel;
    @JSONField(name = "bgFilterModel")
    public GradientBgModel bgFilterModel;
    @JSONField(name = "composeNodeList")
    public List<VolcanoComposerNode> composeNodeList;
    /**
     * Stored under the JSON key "colorModel".
     */
    @JSONField(name = "colorModel")
    public DravoLioModel dravoLioModel;
    @JSONField(name = "ret_face_keypoints_norm_string")
    public String retFaceKeypointsNormString;
    @JSONField(name = "ret_face_bbox_norm_string")
    public String retFaceBboxNormString;
    @JSONField(name = "ret_face_keypoints_norm_correct_string")
    public String retFaceKeypointsNormCorrectString;
    /**
     * Serialized under "padding_info"; setPadding_info can also fill it from a list of numbers.
     */
    @JSONField(name = "padding_info")
    public float[] paddingInfo;
    @JSONField(name = "padding_info_correct")
    public float[] paddingInfoCorrect;
    @JSONField(name = "outputInfo")
    public String outputInfo;
    @JSONField(name = "targetParams")
    public String targetParams; // 目标参数
    @JSONField(name = "beautyParams")
    public Map<String, String> beautyParams;
    /**
     * Stored under the JSON key "color", not "bgColor".
     */
    @JSONField(name = "color")
    public String bgColor;
    @JSONField(name = "standardCropParams")
    public String standardCropParams;
    @JSONField(name = "requestCacheObjectKey")
    public String requestCacheObjectKey;
    @JSONField(name = "baseResultCacheObjectKey")
    public String baseResultCacheObjectKey;
    @JSONField(name = "resultCacheObjectKey")
    public String resultCacheObjectKey;

    /**
     * A non-empty CMS value for "cd_camera_selfie_params_version" wins and is parsed as a decimal
     * int, so "150" gives 150. A non-numeric config value makes Integer.parseInt throw
     * NumberFormatException, and because the version field initializer calls this method, that
     * exception would surface from the constructor.
     */
    public static int getParamsGlobalVersion() {
        // a remotely configured version takes precedence over the defaults
        String paramVersion = CMSService.getInstance().getParamConfig("cd_camera_selfie_params_version", "");
        if (TextUtils.isEmpty(paramVersion)) {
            // Fallback when the config value is null or empty: 202 if FeatureSwitch is enabled,
            // otherwise 103.
            return FeatureSwitch.isEnabled() ? 202 : 103;
        }
        return Integer.parseInt(paramVersion);
    }

    /**
     * Copies through a JSON round trip, so only what fastjson serializes through the annotated
     * fields and accessors survives. Nested models come back as newly parsed objects rather than
     * shared references. Any failure during serialization or parsing is swallowed and yields null,
     * so callers must null-check the result.
     */
    public CertificateParams deepClone() {
        try {
            return JSON.parseObject(JSON.toJSONString(this), CertificateParams.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getBaseResultCacheObjectKey() {
        return baseResultCacheObjectKey;
    }

    public void setBaseResultCacheObjectKey(String baseResultCacheObjectKey) {
        this.baseResultCacheObjectKey = baseResultCacheObjectKey;
    }

    public Map<String, String> getBeautyParams() {
        return beautyParams;
    }

    public void setBeautyParams(Map<String, String> beautyParams) {
        this.beautyParams = beautyParams;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public GradientBgModel getBgFilterModel() {
        return bgFilterModel;
    }

    public void setBgFilterModel(GradientBgModel bgFilterModel) {
        this.bgFilterModel = bgFilterModel;
    }

    public ClothesModel getClothesModel() {
        return clothesModel;
    }

    public void setClothesModel(ClothesModel clothesModel) {
        this.clothesModel = clothesModel;
    }

    public List<VolcanoComposerNode> getComposeNodeList() {
        return composeNodeList;
    }

    public void setComposeNodeList(List<VolcanoComposerNode> composeNodeList) {
        this.composeNodeList = composeNodeList;
    }

    public String getCreatedAppVersion() {
        return createdAppVersion;
    }

    public void setCreatedAppVersion(String createdAppVersion) {
        this.createdAppVersion = createdAppVersion;
    }

    public String getCreatedPlatform() {
        return createdPlatform;
    }

    public void setCreatedPlatform(String createdPlatform) {
        this.createdPlatform = createdPlatform;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public EmoCalibFilter getEmoCalibModel() {
        return emoCalibModel;
    }

    /**
     * Unlike the void setters here, this one returns the instance so calls can be chained, e.g.
     * params.setEmoCalibModel(e).setQualifyCalibModel(q).
     */
    public CertificateParams setEmoCalibModel(EmoCalibFilter emoCalibModel) {
        this.emoCalibModel = emoCalibModel;
        return this;
    }

    public FaceBeautyModel getFaceBeautyModel() {
        return faceBeautyModel;
    }

    public CertificateParams setFaceBeautyModel(FaceBeautyModel faceBeautyModel) {
        this.faceBeautyModel = faceBeautyModel;
        return this;
    }

    public FilterEffect getFilterEffect() {
        return filterEffect;
    }

    public void setFilterEffect(FilterEffect filterEffect) {
        this.filterEffect = filterEffect;
    }

    public GazeCalibFilter getGazeCalibModel() {
        return gazeCalibModel;
    }

    public void setGazeCalibModel(GazeCalibFilter gazeCalibModel) {
        this.gazeCalibModel = gazeCalibModel;
    }

    public HairModel getHairModel() {
        return hairModel;
    }

    public void setHairModel(HairModel hairModel) {
        this.hairModel = hairModel;
    }

    public HeadRatioCalibFilter getHeadRatioCalib() {
        return headRatioCalib;
    }

    public CertificateParams setHeadRatioCalib(HeadRatioCalibFilter headRatioCalib) {
        this.headRatioCalib = headRatioCalib;
        return this;
    }

    public String getIsLookAtView() {
        return isLookAtView;
    }

    public void setIsLookAtView(String isLookAtView) {
        this.isLookAtView = isLookAtView;
    }

    public String getIsMirror() {
        return isMirror;
    }

    public void setIsMirror(String isMirror) {
        this.isMirror = isMirror;
    }

    public String getOutputInfo() {
        return outputInfo;
    }

    public void setOutputInfo(String outputInfo) {
        this.outputInfo = outputInfo;
    }

    public float[] getPaddingInfo() {
        return paddingInfo;
    }

    public void setPaddingInfo(float[] paddingInfo) {
        this.paddingInfo = paddingInfo;
    }

    public float[] getPaddingInfoCorrect() {
        return paddingInfoCorrect;
    }

    public void setPaddingInfoCorrect(float[] paddingInfoCorrect) {
        this.paddingInfoCorrect = paddingInfoCorrect;
    }

    /**
     * Rebuilds paddingInfo from a list of boxed numbers, converting each with floatValue, so [1,
     * 2.5] becomes {1.0f, 2.5f}. The old array is replaced, not merged. An empty list gives a
     * zero-length array, and a null list throws NullPointerException at size(). Only paddingInfo
     * is set; paddingInfoCorrect has no list form.
     */
    public void setPadding_info(ArrayList<Number> list) {
        paddingInfo = new float[list.size()];
        for (int i = 0; i < list.size(); i++) {
            paddingInfo[i] = list.get(i).floatValue();
        }
    }

    public PoseCalibFilter getPoseCalibModel() {
        return poseCalibModel;
    }

    public void setPoseCalibModel(PoseCalibFilter poseCalibModel) {
        this.poseCalibModel = poseCalibModel;
    }

    public String getPoseCls() {
        return poseCls;
    }

    public void setPoseCls(String poseCls) {
        this.poseCls = poseCls;
    }

    public QualifyCalibFilter getQualifyCalibModel() {
        return qualifyCalibModel;
    }

    public CertificateParams setQualifyCalibModel(QualifyCalibFilter qualifyCalibModel) {
        this.qualifyCalibModel = qualifyCalibModel;
        return this;
    }

    public FaceBeautyGroup getReTouchGroup() {
        return reTouchGroup;
    }

    public CertificateParams setReTouchGroup(FaceBeautyGroup reTouchGroup) {
        this.reTouchGroup = reTouchGroup;
        return this;
    }

    public String getRequestCacheObjectKey() {
        return requestCacheObjectKey;
    }

    public void setRequestCacheObjectKey(String requestCacheObjectKey) {
        this.requestCacheObjectKey = requestCacheObjectKey;
    }

    public String getResultCacheObjectKey() {
        return resultCacheObjectKey;
    }

    public void setResultCacheObjectKey(String resultCacheObjectKey) {
        this.resultCacheObjectKey = resultCacheObjectKey;
    }

    public String getRetFaceBboxNormString() {
        return retFaceBboxNormString;
    }

    public void setRetFaceBboxNormString(String retFaceBboxNormString) {
        this.retFaceBboxNormString = retFaceBboxNormString;
    }

    public String getRetFaceKeypointsNormCorrectString() {
        return retFaceKeypointsNormCorrectString;
    }

    public void setRetFaceKeypointsNormCorrectString(String retFaceKeypointsNormCorrectString) {
        this.retFaceKeypointsNormCorrectString = retFaceKeypointsNormCorrectString;
    }

    public String getRetFaceKeypointsNormString() {
        return retFaceKeypointsNormString;
    }

    public void setRetFaceKeypointsNormString(String retFaceKeypointsNormString) {
        this.retFaceKeypointsNormString = retFaceKeypointsNormString;
    }

    public DravoLioModel getDravoLioModel() {
        return dravoLioModel;
    }

    public void setDravoLioModel(DravoLioModel dravoLioModel) {
        this.dravoLioModel = dravoLioModel;
    }

    public SizeInfo getSizeInfo() {
        return sizeInfo;
    }

    public void setSizeInfo(SizeInfo sizeInfo) {
        this.sizeInfo = sizeInfo;
    }

    public SmileModel getSmileModel() {
        return smileModel;
    }

    public void setSmileModel(SmileModel smileModel) {
        this.smileModel = smileModel;
    }

    public String getStandardCropParams() {
        return standardCropParams;
    }

    public void setStandardCropParams(String standardCropParams) {
        this.standardCropParams = standardCropParams;
    }

    public String getTargetParams() {
        return targetParams;
    }

    public void setTargetParams(String targetParams) {
        this.targetParams = targetParams;
    }

    public TemplateModel getTemplateModel() {
        return templateModel;
    }

    public CertificateParams setTemplateModel(TemplateModel templateModel) {
        this.templateModel = templateModel;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns 0 when version is null or empty, otherwise parses it, so the default "202" gives
     * 202. A non-numeric string throws NumberFormatException.
     */
    public int getVersionInt() {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        return Integer.parseInt(version);
    }

    /**
     * Returns true on the first present sub-model whose isOrigin is false, checking filterEffect
     * first and headRatioCalib last. Null models count as unchanged, so an instance with every
     * model null gives false. The checks equal those in needBaseImage plus filterEffect, so a
     * change only to filterEffect makes this true while needBaseImage stays false.
     */
    public boolean hasFilter() {
        if (filterEffect != null && !filterEffect.isOrigin()) {
            return true;
        }
        if (clothesModel != null && !clothesModel.isOrigin()) {
            return true;
        }
        if (hairModel != null && !hairModel.isOrigin()) {
            return true;
        }
        if (smileModel != null && !smileModel.isOrigin()) {
            return true;
        }
        if (bgFilterModel != null && !bgFilterModel.isOrigin()) {
            return true;
        }
        if (poseCalibModel != null && !poseCalibModel.isOrigin()) {
            return true;
        }
        if (gazeCalibModel != null && !gazeCalibModel.isOrigin()) {
            return true;
        }
        if (emoCalibModel != null && !emoCalibModel.isOrigin()) {
            return true;
        }
        if (qualifyCalibModel != null && !qualifyCalibModel.isOrigin()) {
            return true;
        }
        // The head ratio model decides the result only when every earlier check has fallen
        // through.
        return headRatioCalib != null && !headRatioCalib.isOrigin();
    }

    /**
     * A missing sizeInfo or a size id of 0 fails at once, so sizeInfo is the one model that may
     * not be null. Each of the clothes, hair, smile, pose and gaze models, if present, needs a
     * non-empty id, and filterEffect needs a non-empty type; absent models pass. The emo, qualify,
     * head ratio, background and template models are not checked here.
     */
    public boolean isValid() {
        if (sizeInfo == null || sizeInfo.getSizeId() == 0) {
            return false;
        }
        if (clothesModel != null && TextUtils.isEmpty(clothesModel.getId())) {
            return false;
        }
        if (filterEffect != null && TextUtils.isEmpty(filterEffect.getType())) {
            return false;
        }
        if (hairModel != null && TextUtils.isEmpty(hairModel.getId())) {
            return false;
        }
        if (smileModel != null && TextUtils.isEmpty(smileModel.getId())) {
            return false;
        }
        if (poseCalibModel != null && TextUtils.isEmpty(poseCalibModel.getId())) {
            return false;
        }
        // A null gaze model passes; a present one passes only with a non-empty id.
        return gazeCalibModel == null || !TextUtils.isEmpty(gazeCalibModel.getId());
    }

    /**
     * Runs the same short-circuit scan as hasFilter but without filterEffect. Any non-original
     * clothes, hair, smile, background or calibration model makes it true; all-null or
     * all-original models give false.
     */
    public boolean needBaseImage() {
        if (clothesModel != null && !clothesModel.isOrigin()) {
            return true;
        }
        if (hairModel != null && !hairModel.isOrigin()) {
            return true;
        }
        if (smileModel != null && !smileModel.isOrigin()) {
            return true;
        }
        if (bgFilterModel != null && !bgFilterModel.isOrigin()) {
            return true;
        }
        if (poseCalibModel != null && !poseCalibModel.isOrigin()) {
            return true;
        }
        if (gazeCalibModel != null && !gazeCalibModel.isOrigin()) {
            return true;
        }
        if (emoCalibModel != null && !emoCalibModel.isOrigin()) {
            return true;
        }
        if (qualifyCalibModel != null && !qualifyCalibModel.isOrigin()) {
            return true;
        }
        return headRatioCalib != null && !headRatioCalib.isOrigin();
    }

}
