package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * One face beauty item of the certificate editor (a skin, makeup, reshape or colour effect), as
 * the CMS configures it. An item either works by level (0..3; -999 when it takes no part) or, when
 * it names an engine resource (resource and resourceKey), by an intensity (0..1; -1 when unset;
 * 0.5 is the middle of a "two-way" slider). A makeup item may hold sub items in {@link #list}.
 */
@Keep
public class FaceBeautyModel extends BaseFilter implements Cloneable {

    /** The level of an item that takes no part in the effect. */
    public static final int LEVEL_NONE = -999;
    /** The intensity of an item that has not been set. */
    public static final float INTENSITY_UNSET = -1.0f;

    @JSONField(name = "name")
    public String name;
    @JSONField(name = "icon_path")
    public String iconPath;
    /** Whether {@link #iconPath} is a file of the app's assets rather than an address. */
    @JSONField(name = "is_local")
    public boolean isLocal;
    @JSONField(name = "level")
    public int level;
    @JSONField(name = "intensity")
    public float intensity = INTENSITY_UNSET;
    /** The engine resource of the item; empty for an item that works by level. */
    @JSONField(name = "resource")
    public String resource;
    /** The key of the engine resource's value the intensity goes to. */
    public String resourceKey;
    /** "two-way" for a slider with its neutral point in the middle. */
    public String sliderType;
    /** The intensity an unset item starts from. */
    public float sliderDefault;
    /** The kind of effect: "skin_beauty", "skin_makeup", "face_reshape", "adjust", "adv_reshape". */
    @JSONField(name = "category")
    public String category;
    /** The sub items of a makeup item; null for a plain item. */
    @JSONField(name = "list")
    public List<FaceBeautyModel> list;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /** Whether the item changes the photo: a positive level, or for a resource item a set intensity. */
    @JSONField(serialize = false)
    public boolean isAdjusted() {
        if (isOrigin()) {
            return false;
        }
        if (TextUtils.isEmpty(resource) || TextUtils.isEmpty(resourceKey)) {
            return level > 0;
        }
        if ("two-way".equals(sliderType)) {
            return intensity != INTENSITY_UNSET && intensity != 0.5f;
        }
        return intensity > 0.0f;
    }

    /** The item's values for the processing request: id, category, level and, for a resource item, its intensity. */
    @Override
    public JSONObject obtainParams() {
        JSONObject params = new JSONObject();
        params.put("beauty_id", getId());
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }
        params.put("level", level);
        if (!TextUtils.isEmpty(resourceKey)) {
            params.put("resource_key", resourceKey);
            params.put("intensity", intensity);
        }
        return params;
    }

    /** A deep copy: the sub items are copied too. */
    @Override
    public FaceBeautyModel clone() {
        FaceBeautyModel copy;
        try {
            copy = (FaceBeautyModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        if (list != null) {
            copy.list = new ArrayList<>(list.size());
            for (FaceBeautyModel child : list) {
                copy.list.add(child == null ? null : child.clone());
            }
        }
        return copy;
    }

    /** The item that leaves the photo as it is. */
    public static FaceBeautyModel createOrigin() {
        FaceBeautyModel origin = new FaceBeautyModel();
        origin.setId("origin");
        origin.setIcon("img_camera_cert_high.png");
        origin.level = 0;
        return origin;
    }

    @Override
    public String toString() {
        return "FaceBeautyModel{" + getId() + ", level=" + level + ", intensity=" + intensity + "}";
    }
}
