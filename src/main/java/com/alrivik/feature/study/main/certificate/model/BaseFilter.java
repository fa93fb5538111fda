/*
 * Base for filter items such as BgModel, ClothesModel and CailbModel, whose identity is the id
 * string. Equality and hashing use mId, lookup by id scans a list, and the id "origin" marks the
 * unchanged option. Each accessor first asks InstrumentAPI whether the object in $surgeonFlag
 * handles its key; if so, it returns the dispatched result instead of running its own body.
 * Subclasses build request parameters in obtainParams.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Objects;

import java.util.List;

@Keep
public abstract class BaseFilter implements FilterItem {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Read from JSON under "color" but left out when serializing, and the same holds for icon
     * below. The id is both read and written.
     */
    @JSONField(name = "color", serialize = false)
    public String mColor;

    @JSONField(name = "icon", serialize = false)
    public String mIcon;

    @JSONField(name = "id")
    public String mId;

    /**
     * Joins all twelve values in parameter order with '_' between them, so the same inputs always
     * give the same key, and a null argument appears as the text "null". Example: arguments "1"
     * through "12" give "1_2_3_4_5_6_7_8_9_10_11_12".
     */
    public static String getCacheKey(String brightness,
                                     String contrast,
                                     String colorSat,
                                     String backgroundId,
                                     String bgGaussianLevel,
                                     String flipStatus,
                                     String time,
                                     String isEnd, String clothesId,
                                     String widthHeight,
                                     String whId,
                                     String clothesView
    ) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (String) surgeon.surgeon$dispatch("10", new Object[]{brightness, contrast, colorSat, backgroundId, bgGaussianLevel, flipStatus, time, isEnd, clothesId, widthHeight, whId, clothesView});
        }
        return brightness + '_' + contrast + '_' + colorSat + '_' + backgroundId + '_' + bgGaussianLevel + '_' + flipStatus + '_' + time + '_' + isEnd + '_' + clothesId + '_' + widthHeight + '_' + whId + '_' + clothesView;
    }

    /**
     * Linear scan that returns the first element whose getId matches id under TextUtils.equals,
     * which also treats two nulls as equal. It returns null when nothing matches or the list is
     * empty, and a null list throws.
     */
    public static <T extends FilterItem> FilterItem getFilter(String id, List<T> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (FilterItem) surgeon.surgeon$dispatch("11", new Object[]{id, list});
        }
        for (T t : list) {
            if (TextUtils.equals(t.getId(), id)) {
                return t;
            }
        }
        return null;
    }

    public String getColor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return mColor;
    }

    public String getIcon() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return mIcon;
    }

    @Override
    public String getId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return mId;
    }

    /**
     * Kept out of JSON output. It compares through getId rather than mId, so a dispatched getId
     * also decides this result.
     */
    @JSONField(serialize = false)
    public boolean isOrigin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return ((Boolean) surgeon.surgeon$dispatch("7", new Object[]{this})).booleanValue();
        }
        return TextUtils.equals(getId(), "origin");
    }

    /**
     * Each subclass builds the parameter object for its filter here. A subclass may return null,
     * as BgModel does.
     */
    public abstract JSONObject obtainParams();

    public void setColor(String mColor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, mColor});
        } else {
            this.mColor = mColor;
        }
    }

    public void setIcon(String mIcon) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, mIcon});
        } else {
            this.mIcon = mIcon;
        }
    }

    public void setId(String id) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, id});
        } else {
            this.mId = id;
        }
    }

    /**
     * Hashes only mId, matching equals, so filters with the same id land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return ((Integer) surgeon.surgeon$dispatch("9", new Object[]{this})).intValue();
        }
        return Objects.hash(this.mId);
    }

    @Override
    public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return ((Boolean) surgeon.surgeon$dispatch("8", new Object[]{this, o})).booleanValue();
        } else if (this == o) {
            return true;
        } else {
            // The exact class comparison means a BgModel and a ClothesModel with the same id are
            // never equal.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            BaseFilter that = (BaseFilter) o;
            String id = this.mId;
            // Both ids must be non-null. If either is null the result is false, even when both are
            // null and the objects are distinct.
            if (id != null) {
                String otherId = that.mId;
                if (otherId != null) {
                    return id.equals(otherId);
                }
            }
            return false;
        }
    }
}
