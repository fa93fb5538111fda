/*
 * Holds face beauty settings as three fractions (whitening, thinning, smoothing) plus a ColorUtil
 * color type, and turns them into report strings and maps. create() seeds the fractions from CMS
 * parameter config and sets the default color type, and the setters can override any field
 * afterwards. toKey, toParamMap and the level getters derive whole-number levels by multiplying a
 * fraction by 100 and truncating, while the fields stay fractional. buildBeautyParams reads none
 * of these fields; it summarizes which face beauty models are active.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import util.StringUtils2;

public class BeautyParams {

    /**
     * Color type assigned by create(); it matches the value both name methods fall back to for
     * unrecognised input.
     */
    public static final int DEFAULT_SKIN_TYPE = ColorUtil.WHITE;

    /**
     * Fractions scaled by 100 into levels, truncated toward zero, so 0.057 gives level 5.
     */
    private float whiteValue;
    private float thinValue;
    private float smoothValue;

    private int skinType;

    public static BeautyParams create() {
        BeautyParams beautyParams = new BeautyParams();
        // Each fraction is read from CMS config as text and parsed, with 0.05 passed as the
        // fallback, which corresponds to level 5.
        beautyParams.smoothValue = (float) StringUtils2.parseDouble(CMSService.getInstance().getParamConfig("cd_cert_face_smooth_d_value", null), 0.05f);
        beautyParams.thinValue = (float) StringUtils2.parseDouble(CMSService.getInstance().getParamConfig("cd_cert_face_thin_d_value", null), 0.05f);
        beautyParams.whiteValue = (float) StringUtils2.parseDouble(CMSService.getInstance().getParamConfig("cd_cert_face_white_d_value", null), 0.05f);
        beautyParams.skinType = DEFAULT_SKIN_TYPE;
        return beautyParams;
    }

    public String toKey() {
        // Uses a fixed locale so the digits do not vary with the device locale; white 0.05, thin
        // 0.1 and smooth 0.2 give "[5_10_20]".
        return String.format(Locale.CHINESE, "[%d_%d_%d]", getWhiteLevel(), getThinLevel(), getSmoothLevel());
    }

    public Map<String, String> toParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("face_white", String.valueOf(getWhiteLevel()));
        map.put("face_thin", String.valueOf(getThinLevel()));
        map.put("face_smooth", String.valueOf(getSmoothLevel()));
        return map;
    }

    /**
     * Returns two entries: beauty_type, the ids of active group models followed by every model id
     * in newFaceBeautyModels, and beauty_status, five on/off flags. faceBeautyGroup may be null,
     * but newFaceBeautyModels is dereferenced and must not be. Example: group models a (no
     * resource, level 2) and b (resource, intensity 0), plus map entry c of category adjust, give
     * beauty_type "a,c" and beauty_status
     * "skin_beauty_on,skin_makeup_off,face_reshape_off,adjust_on,adv_reshape_off".
     */
    public Map<String, String> buildBeautyParams(FaceBeautyGroup faceBeautyGroup, Map<String, FaceBeautyModel> newFaceBeautyModels) {
        Map<String, String> args = new HashMap<>();
        StringBuilder faceBeautyType = new StringBuilder();
        boolean needSaveFaceBeauty = false;
        if (faceBeautyGroup != null) {
            for (FaceBeautyModel model : faceBeautyGroup.list) {
                // && binds tighter than ||, so a model without a resourceKey counts when level >
                // 0, and one with a resourceKey counts when intensity > 0.
                if (TextUtils.isEmpty(model.resourceKey) && model.level > 0 || !TextUtils.isEmpty(model.resourceKey) && model.intensity > 0.0f) {
                    faceBeautyType.append(model.getId());
                    faceBeautyType.append(",");
                    needSaveFaceBeauty = true;
                }
            }
        }
        boolean needSaveNewFaceBeauty = false;
        boolean needSaveFaceReshape = false;
        boolean needSaveAdjust = false;
        boolean needAdvReshape = false;
        // Every entry is listed whether active or not; only its category sets a flag, and any
        // other category leaves all four flags unchanged.
        for (FaceBeautyModel model : newFaceBeautyModels.values()) {
            faceBeautyType.append(model.getId());
            faceBeautyType.append(",");
            if ("skin_makeup".equals(model.getCategory())) needSaveNewFaceBeauty = true;
            else if ("face_reshape".equals(model.getCategory())) needSaveFaceReshape = true;
            else if ("adjust".equals(model.getCategory())) needSaveAdjust = true;
            else if ("adv_reshape".equals(model.getCategory())) needAdvReshape = true;
        }
        if (faceBeautyType.length() > 0) {
            // Drops the trailing comma; the guard keeps an empty list as an empty string.
            faceBeautyType.deleteCharAt(faceBeautyType.length() - 1);
        }
        args.put("beauty_type", faceBeautyType.toString());
        StringBuilder beautyStatus = new StringBuilder();
        beautyStatus.append("skin_beauty").append(needSaveFaceBeauty ? "_on" : "_off").append(",");
        beautyStatus.append("skin_makeup").append(needSaveNewFaceBeauty ? "_on" : "_off").append(",");
        beautyStatus.append("face_reshape").append(needSaveFaceReshape ? "_on" : "_off").append(",");
        beautyStatus.append("adjust").append(needSaveAdjust ? "_on" : "_off").append(",");
        beautyStatus.append("adv_reshape").append(needAdvReshape ? "_on" : "_off");
        args.put("beauty_status", beautyStatus.toString());
        return args;
    }

    public int getSkinType() {
        return skinType;
    }

    public String getSkinTypeName() {
        if (skinType == ColorUtil.BLUE) return "blue";
        if (skinType == ColorUtil.GREY) return "grey";
        if (skinType == ColorUtil.RED) return "red";
        if (skinType == ColorUtil.WHITE) return "white";
        if (skinType == ColorUtil.LIGHT_BLUE) return "light_blue";
        return "white";
    }

    public float getSmoothValue() {
        return smoothValue;
    }

    public int getSmoothLevel() {
        return (int) (smoothValue * 100);
    }

    public float getThinValue() {
        return thinValue;
    }

    public int getThinLevel() {
        return (int) (thinValue * 100);
    }

    public float getWhiteValue() {
        return whiteValue;
    }

    public int getWhiteLevel() {
        return (int) (whiteValue * 100);
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    /**
     * Inverse of getSkinTypeName; null or any unrecognised name selects white.
     */
    public void setSkinTypeName(String skinTypeName) {
        if ("blue".equals(skinTypeName)) skinType = ColorUtil.BLUE;
        else if ("grey".equals(skinTypeName)) skinType = ColorUtil.GREY;
        else if ("red".equals(skinTypeName)) skinType = ColorUtil.RED;
        else if ("white".equals(skinTypeName)) skinType = ColorUtil.WHITE;
        else if ("light_blue".equals(skinTypeName)) skinType = ColorUtil.LIGHT_BLUE;
        else skinType = ColorUtil.WHITE;
    }

    public void setSmoothValue(float smoothValue) {
        this.smoothValue = smoothValue;
    }

    public void setThinValue(float thinValue) {
        this.thinValue = thinValue;
    }

    public void setWhiteValue(float whiteValue) {
        this.whiteValue = whiteValue;
    }
}
