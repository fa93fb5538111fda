/*
 * Builds a processing node named "enhance_param" that turns the certificate model in the node
 * context into a CropResult request for the "photo_refinement_v3" model. The image source becomes
 * either a URL or a cached local path. Beauty, crop, clothing, hair, face-edit, background and
 * calibration settings are gathered into one JSON meta object, which is sent as the meta_info
 * string. Flags and the serialized meta are also put on the shared global data for later nodes.
 * The node never fails and always reports success.
 */
package certificate.export;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyGroup;
import com.alrivik.feature.study.main.certificate.model.FaceBeautyModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.network.URLUtil;
import app.scan.model.CropResult;
import certificate.stats.CertificateStats;
import certificate.stats.FeatureSwitch;

import java.util.HashMap;
import java.util.Locale;

public class EnhanceNodeFactory {

    /**
     * The input of type T is ignored, and all request data comes from the context's model and the
     * captured arguments.
     */
    public static <T> IProcessNode<T, CropResult, CertificateImageInfo> createEnhanceNode(final FilterEffect filterEffect, final String source, final String session, final boolean isRefineShape) {
        return new IProcessNode<T, CropResult, CertificateImageInfo>("enhance_param") {
            @Override
            protected void processInner(@NonNull NodeContext<CertificateImageInfo> context, T t, @NonNull ResultCallback<CropResult, CertificateImageInfo> result) {
                CropResult csResult = new CropResult();
                CertificateModel model = context.globalData.getDetail();
                if (URLUtil.isNetworkUrl(source)) {
                    csResult.setUrl(source);
                } else {
                    // local file: register it in the image cache first
                    CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry();
                    entry.setPath(source);
                    CacheManager.getInstance().getCache().put(entry);
                    // The local path is read back from the entry after it has been put in the
                    // cache.
                    csResult.setLocalPath(entry.getPath());
                }
                SizeInfo sizeInfo = model.getSizeModel().getSizeInfo();
                HashMap<String, String> params = new HashMap<>();
                JSONObject meta = new JSONObject();
                // With face beauty off, only the filter's style type goes into meta. With it on,
                // face beauty params are merged in at the top level and the filter type is left
                // out of meta, but it still drives hasFilter below.
                if (!FeatureSwitch.isFaceBeautyEnabled()) {
                    meta.put("style_type", filterEffect.getType());
                } else {
                    FaceBeautyModel faceBeauty = model.getFaceBeautyModel();
                    if (faceBeauty != null) {
                        meta.putAll(faceBeauty.obtainParams());
                    }
                    FaceBeautyGroup retouch = model.getBeautyGroup();
                    if (retouch != null) {
                        JSONObject retouchParam = retouch.obtainParams();
                        if (retouchParam != null && !retouchParam.isEmpty()) {
                            // Retouch params are nested under "retouch" only when they are present
                            // and non-empty.
                            meta.put("retouch", retouchParam);
                        }
                    }
                }
                // An explicit target crop from the model takes precedence and marks after_crop.
                // Otherwise both the standard and the target params come from the size info. %f
                // prints six decimals, so a width of 295 becomes "295.000000".
                if (model.getTargetCrop() != null) {
                    float [] cropTarget = model.getTargetCrop();
                    meta.put("target_crop_params", String.format(Locale.CHINA, "%f,%f,%f,%f",
                            cropTarget[0],
                            cropTarget[1],
                            cropTarget[2],
                            cropTarget[3]));
                    meta.put("after_crop", "true");
                } else {
                    // The size info's own values are used only when its crop flag equals 1; any
                    // other flag value sends the fixed string instead.
                    meta.put("standard_crop_params", sizeInfo.getCropFlag() == 1 ?
                            String.format(Locale.CHINA, "%f,%f,%f,%f", (float) sizeInfo.getPxWidth(), (float) sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter()) :
                            "1024,1600,0.45,0.45");
                    meta.put("target_crop_params", String.format(Locale.CHINA, "%f,%f,%f,%f",
                            (float) sizeInfo.getPxWidth(),
                            (float) sizeInfo.getPxHeight(),
                            sizeInfo.getFaceWRatio(),
                            sizeInfo.getFaceYCenter()));
                }
                ClothesModel clothesModel = model.getClothesModel();
                // The clothes, hair and smile models are dereferenced without null checks, unlike
                // the background and calibration models, so they must be present.
                meta.put("change_cloth", clothesModel.obtainParams(false));
                meta.put("change_hair", model.getHairModel().obtainParams());
                meta.put("face_edit", model.getSmileModel().obtainParams());
                if (model.getDravoLioModel() != null) {
                    meta.put("change_background", model.getDravoLioModel().toJson());
                }
                // The calib object is built only when a pose or gaze model exists. Emotion,
                // head-ratio and qualify params are considered only inside this block, so they are
                // dropped when both pose and gaze are absent.
                if (model.getPoseCalibModel() != null || model.getGazeCalibModel() != null) {
                    JSONObject calibObj = new JSONObject();
                    if (model.getPoseCalibModel() != null) {
                        calibObj.put("need_pose_calib", String.valueOf(model.getPoseCalibModel().isPoseCalib()));
                    }
                    if (model.getGazeCalibModel() != null) {
                        calibObj.put("need_gaze_calib", String.valueOf(model.getGazeCalibModel().isGazeCalib()));
                    }
                    if (model.getEmoCalibModel() != null) {
                        JSONObject emoParams = model.getEmoCalibModel().obtainParams();
                        if (!emoParams.isEmpty()) {
                            // Empty param maps are skipped, so they add no keys to calib.
                            calibObj.putAll(emoParams);
                        }
                    }

                    if (model.getHeadRatioCalib() != null) {
                        JSONObject headRatioParams = model.getHeadRatioCalib().obtainParams();
                        if (!headRatioParams.isEmpty()) {
                            calibObj.putAll(headRatioParams);
                        }
                    }

                    if (model.getQualifyCalibModel() != null) {
                        JSONObject qualifyParams = model.getQualifyCalibModel().obtainParams();
                        if (!qualifyParams.isEmpty()) {
                            calibObj.putAll(qualifyParams);
                        }
                    }
                    meta.put("calib", calibObj);
                }

                HashMap<String, String> extra = new HashMap<>();
                extra.put("app_version", "android_10.10.5.117");
                extra.put("utdid", StatUtils.getUtdid(false));
                meta.put("mobile_apps_info", extra);
                // Everything collected in meta is serialized once into the meta_info string.
                // cms_resource is the CMS config value for the idphoto key, looked up with a null
                // default.
                params.put("meta_info", meta.toJSONString());
                params.put("cms_resource", CMSService.getInstance().getParamConfig("camera_walle_idphoto_config", null));
                csResult.setModelName("photo_refinement_v3");
                csResult.setEngine(-1);
                csResult.putParam("genre", "enhance");
                // These params are copied into the result's own params after genre, so any
                // duplicate key takes its value from params.
                csResult.getParams().putAll(params);
                context.globalData.putExtra("session", CertificateStats.getSession());
                // hasFilter and hasCloth are "0" only when the type or id is exactly "origin"; any
                // other value gives "1".
                context.globalData.putExtra("hasFilter", "origin".equals(filterEffect.getType()) ? "0" : "1");
                context.globalData.putExtra("hasCloth", "origin".equals(clothesModel.getId()) ? "0" : "1");
                context.globalData.putExtra("certificate_params", meta.toString());
                // The node always reports success and hands the built request to the next step.
                result.onResult(true, context, csResult);
            }
        };
    }
}
