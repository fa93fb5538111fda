/*
 * Describes one photo filter choice by its type string, display name, strength value, swatch color
 * and icon file, and builds the fixed catalog of these choices. createList assembles a fresh list
 * on every call, with origin first and three more entries only when the camera scheme flag is set;
 * getAll supplies that flag from ParamVersionSwitch. The lookup helpers scan such a list by type,
 * and most fall back to the first entry, which in a built list is origin. When fastjson serializes
 * an instance it writes only type and filterValue, while toJson emits a single style_type key
 * instead.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.stats.ParamVersionSwitch;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.sdk.cms.CMSService;

import java.util.ArrayList;
import java.util.List;

public class FilterEffect implements FilterItem {

    /**
     * The type string is the identity of an effect: getId, isOrigin, toJson and every lookup
     * compare or return it.
     */
    @JSONField(name = "type")
    public String mType;

    /**
     * serialize = false on this and the next three display fields keeps them out of fastjson
     * output, so a serialized effect carries only type and filterValue.
     */
    @JSONField(name = "filterName",serialize = false)
    public String mFilterName;

    /**
     * createList sets 0 for origin and 1 for every other effect.
     */
    @JSONField(name = "filterValue")
    public float mFilterValue;

    @JSONField(name = "icon", serialize = false)
    public String mIcon;

    @JSONField(name = "iconId", serialize = false)
    public int mIconId;

    @JSONField(name = "color", serialize = false)
    public int mColor;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * TextUtils.equals handles null, so an effect whose type is null is not origin.
     */
    public boolean isOrigin(){
        return TextUtils.equals("origin", getType());
    }

    /**
     * Returns the first entry whose type equals the given one, or null for a null or empty list or
     * when nothing matches; a null type matches only an entry whose type is also null.
     */
    public static FilterEffect findByType(String type, List<FilterEffect> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (FilterEffect filterEffect : list) {
            if (TextUtils.equals(filterEffect.getType(), type)) {
                return filterEffect;
            }
        }
        return null;
    }

    /**
     * Same scan as findByType with the arguments in the other order, but a miss returns the first
     * entry instead of null, so only a null or empty list yields null.
     */
    public static FilterEffect findByTypeOrFirst(List<FilterEffect> list, String type) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (FilterEffect filterEffect : list) {
            if (TextUtils.equals(filterEffect.getType(), type)) {
                return filterEffect;
            }
        }
        return list.get(0);
    }


    /**
     * Off the camera scheme the wanted type is always origin; on it, the type comes from the
     * cd_camera_cert_default_filter config, with auto as the default. For example, if the config
     * names ziran but the list was built without the camera scheme, no entry matches and
     * list.get(0), origin, is returned.
     */
    public static FilterEffect findCameraDefault(List<FilterEffect> list, boolean isCameraCertScheme) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        String defaultStyle = "origin";
        if (isCameraCertScheme) {
            defaultStyle = CMSService.getInstance().getParamConfig("cd_camera_cert_default_filter", "auto");
        }
        for (FilterEffect filterEffect : list) {
            if (TextUtils.equals(filterEffect.getType(), defaultStyle)) {
                return filterEffect;
            }
        }
        return list.get(0);
    }

    /**
     * Unlike findCameraDefault this always uses the config type, and given null it searches a
     * freshly built getAll list, which always holds origin at index 0, so the fallback has an
     * entry to return.
     */
    public static FilterEffect findConfigDefault(List<FilterEffect> list) {
        if (list == null) {
            list = getAll();
        }
        String defaultStyle = CMSService.getInstance().getParamConfig("cd_camera_cert_default_filter", "auto");
        for (FilterEffect filterEffect : list) {
            if (TextUtils.equals(filterEffect.getType(), defaultStyle)) {
                return filterEffect;
            }
        }
        return list.get(0);
    }


    /**
     * Each call builds new instances, so changes made to a returned effect do not carry into the
     * next call.
     */
    public static List<FilterEffect> getAll() {
        return createList(ParamVersionSwitch.FeatureSwitch.isOnCameraScheme());
    }

    /**
     * Builds all nine effects up front but adds only those for the given scheme: with the flag,
     * nine entries in the order origin, auto, realskin, ziran, baibi, hongxia, baixi, enhance,
     * gangmai; without it, six, dropping auto, realskin and ziran. Display names are read from
     * string resources at call time.
     */
    public static List<FilterEffect> createList(boolean onCameraScheme) {
        List<FilterEffect> list = new ArrayList<>();
        FilterEffect origin = new FilterEffect();
        origin.setFilterName(ResourceUtil.getString(R.string.FilterEffect_d506a90e));
        origin.setType("origin");
        origin.setFilterValue(0f);
        origin.setColor(Color.parseColor("#FF9C9286"));
        origin.setIcon("img_camera_cert_high.png");

        FilterEffect baibi = new FilterEffect();
        baibi.setFilterName(ResourceUtil.getString(R.string.FilterEffect_22bfa18c));
        baibi.setType("baibi");
        baibi.setFilterValue(1f);
        baibi.setColor(Color.parseColor("#FFA8B8C0"));
        baibi.setIcon("img_camera_cert_baibi.png");

        FilterEffect enhance = new FilterEffect();
        enhance.setFilterName(ResourceUtil.getString(R.string.FilterEffect_dff34b99));
        enhance.setType("enhance");
        enhance.setFilterValue(1f);
        enhance.setColor(Color.parseColor("#FFFFD800"));
        enhance.setIcon("img_camera_cert_high.png");

        FilterEffect hongxia = new FilterEffect();
        hongxia.setFilterName(ResourceUtil.getString(R.string.FilterEffect_4c93e442));
        hongxia.setType("hongxia");
        hongxia.setFilterValue(1f);
        hongxia.setColor(Color.parseColor("#FFFFC0B6"));
        hongxia.setIcon("img_camera_cert_red.png");

        FilterEffect gangmai = new FilterEffect();
        gangmai.setFilterName(ResourceUtil.getString(R.string.FilterEffect_6a18bd91));
        gangmai.setType("gangmai");
        gangmai.setFilterValue(1f);
        gangmai.setColor(Color.parseColor("#FFA86836"));
        gangmai.setIcon("img_camera_cert_gang.png");

        FilterEffect baixi = new FilterEffect();
        baixi.setFilterName(ResourceUtil.getString(R.string.FilterEffect_553b8ac5));
        baixi.setType("baixi");
        baixi.setFilterValue(1f);
        baixi.setColor(Color.parseColor("#FFA8B8C0"));
        baixi.setIcon("img_camera_cert_baibi.png");

        FilterEffect auto = new FilterEffect();
        auto.setFilterName(ResourceUtil.getString(R.string.FilterEffect_46a79dda));
        auto.setType("auto");
        auto.setFilterValue(1f);
        auto.setColor(Color.parseColor("#FF526B9C"));
        auto.setIcon("img_camera_cert_baibi.png");

        FilterEffect ziran = new FilterEffect();
        ziran.setFilterName(ResourceUtil.getString(R.string.FilterEffect_ad93c427));
        ziran.setType("ziran");
        ziran.setFilterValue(1f);
        ziran.setColor(Color.parseColor("#FF91C1EB"));
        ziran.setIcon("img_camera_cert_high.png");

        FilterEffect realskin = new FilterEffect();
        realskin.setFilterName(ResourceUtil.getString(R.string.FilterEffect_44255f5a));
        realskin.setType("realskin");
        realskin.setFilterValue(1f);
        realskin.setColor(Color.parseColor("#FFFF9966"));
        realskin.setIcon("img_camera_cert_red.png");

        // Origin goes in first so the list.get(0) fallback of the lookup helpers lands on it.
        list.add(origin);
        // These filters are only offered on the camera scheme
        if (onCameraScheme) {
            list.add(auto);
            list.add(realskin);
            list.add(ziran);
        }
        list.add(baibi);
        list.add(hongxia);
        list.add(baixi);
        list.add(enhance);
        list.add(gangmai);
        return list;
    }

    /**
     * The FilterItem id is the type string, so ids and types never differ.
     */
    @Override
    public String getId() {
        return getType();
    }

    public String getFilterName() {
        return mFilterName;
    }

    public void setFilterName(String filterName) {
        mFilterName = filterName;
    }

    public float getFilterValue() {
        return mFilterValue;
    }

    public void setFilterValue(float filterValue) {
        mFilterValue = filterValue;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Writes the type under style_type, a different key from the type name used by the JSONField
     * annotation.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("style_type", getType());
        return jsonObject;
    }
}
