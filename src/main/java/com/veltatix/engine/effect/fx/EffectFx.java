/*
 * Holds an effect's parameters in paramMap and mirrors each write onto the bound SDK effect when
 * one exists. The typed setters store an FxParam tagged with a type name and then forward the
 * value, so values set before an SDK effect is attached stay in the map. The typed getters read
 * only the map and return a fallback when the key is missing or holds another type. The getNvs*
 * getters instead read the SDK effect directly, and the setNvs* setters write to it without
 * touching the map. copy rebuilds the object through JSON using its runtime class.
 */
package com.veltatix.engine.effect.fx;

import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsMaskRegionInfo;
import com.veltatix.base.utils.AccountExitAction;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;

import java.util.HashMap;
import java.util.Map;

public class EffectFx extends Fx {

    /**
     * Maps each key to the last value written; each set replaces the previous FxParam for that
     * key.
     */
    protected final Map<String, FxParam> paramMap = new HashMap<>();
    private String effectName;
    private boolean builtIn;
    private boolean enable = true;
    /**
     * Stays -1 until setFilterIntensity is called.
     */
    private float filterIntensity = -1f;
    /**
     * Transient SDK object, null until setEffect is called; every Nvs forward is skipped while it
     * is null.
     */
    private transient NvsEffect effect;
    private EffectRational nvsRational;
    private NvSize expectedTextureSize;
    private Map<String, Object> attachment;
    private Object extra;

    public EffectFx(String effectName, boolean builtIn, EffectRational rational) {
        this.effectName = effectName;
        this.builtIn = builtIn;
        setRational(rational);
    }

    public NvMaskModel getArbDataVal(String key) {
        FxParam param = paramMap.get(key);
        // The type check guards the cast, so a key holding another type gives null rather than
        // throwing ClassCastException.
        if (param != null && (param.value instanceof NvMaskModel)) {
            return (NvMaskModel) param.value;
        }
        return null;
    }

    public Object getAttachment(String key) {
        // Null when no attachment has ever been set.
        return attachment != null ? attachment.get(key) : null;
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        FxParam param = paramMap.get(key);
        if (param != null && (param.value instanceof Boolean)) {
            return (boolean) param.value;
        }
        return defaultValue;
    }

    protected final NvsEffect getEffect() {
        return effect;
    }

    public String getEffectName() {
        return effectName;
    }

    public NvSize getExpectedTextureSize() {
        return expectedTextureSize;
    }

    public double getExprVarValue(String key) {
        FxParam param = paramMap.get(key);
        // Only a Double counts; a missing key or another type gives 0.
        if (param != null && (param.value instanceof Double)) {
            return (double) param.value;
        }
        return 0;
    }

    public Object getExtra() {
        return extra;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public float getFloatValue(String key, float defaultValue) {
        FxParam param = paramMap.get(key);
        if (param != null) {
            // Accepts Float or Double and narrows a Double, so 0.5 becomes 0.5f. A Double above
            // Float.MAX_VALUE becomes infinity.
            if (param.value instanceof Float) {
                return (float) param.value;
            } else if (param.value instanceof Double) {
                double value = (double) param.value;
                return (float) value;
            }
        }
        return defaultValue;
    }

    public int getIntValue(String key) {
        FxParam param = paramMap.get(key);
        if (param != null && (param.value instanceof Integer)) {
            return (int) param.value;
        }
        // -1 also means not found, so a stored -1 cannot be told apart from a missing key.
        return -1;
    }

    protected boolean getNvsBooleanValue(String key) {
        // Reads the live SDK value, which can differ from paramMap because setNvs* writes go
        // straight to the SDK.
        if (effect != null) {
            return effect.getBooleanVal(key);
        }
        return false;
    }

    public double getNvsExprVarValue(String key) {
        if (effect != null) {
            return effect.getExprVar(key);
        }
        return 0;
    }

    protected int getNvsIntValue(String key) {
        if (effect != null) {
            return effect.getIntVal(key);
        }
        return -1;
    }

    protected String getNvsStringValue(String key) {
        if (effect != null) {
            return effect.getStringVal(key);
        }
        // Returns an empty string when no SDK effect is bound.
        return "";
    }

    public EffectRational getRational() {
        // Falls back lazily to 9:16 when no rational is held, including after null was passed to
        // the constructor or to setRational.
        if (nvsRational == null) {
            nvsRational = new EffectRational(9, 16);
        }
        return nvsRational;
    }

    public String getStringValue(String key) {
        FxParam param = paramMap.get(key);
        if (param != null && (param.value instanceof String)) {
            return (String) param.value;
        }
        return "";
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setArbDataVal(String key, NvMaskModel nvMaskModel) {
        // The entry is stored even for a null model, and the SDK then receives null mask info.
        paramMap.put(key, new FxParam("object", key, nvMaskModel));
        if (effect != null) {
            NvsMaskRegionInfo nvsMaskRegionInfo = null;
            if (nvMaskModel != null) {
                nvsMaskRegionInfo = nvMaskModel.regionInfo.getMaskRegionInfo();
            }
            effect.setArbDataVal(key, nvsMaskRegionInfo);
        }
    }

    public void setAttachment(String key, Object value) {
        if (attachment == null) {
            // Created on first use with an initial capacity of 2.
            attachment = new HashMap<>(2);
        }
        attachment.put(key, value);
    }

    public void setBooleanValue(String key, boolean boolValue) {
        paramMap.put(key, new FxParam("boolean", key, boolValue));
        setNvsBooleanValue(key, boolValue);
    }

    final void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    public void setColorVal(String key, EffectColor color) {
        paramMap.put(key, new FxParam("color", key, color));
        // A null color is stored in the map but not forwarded.
        if (effect != null && color != null) {
            effect.setColorVal(key, color.getNvsColor());
        }
    }

    final void setEffect(NvsEffect effect) {
        this.effect = effect;
    }

    void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExpectedTextureSize(NvSize expectedTextureSize) {
        this.expectedTextureSize = expectedTextureSize;
    }

    public void setExprVar(String key, double val) {
        paramMap.put(key, new FxParam("expression", key, val));
        setNvsExprVar(key, val);
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setFilterIntensity(float filterIntensity) {
        this.filterIntensity = filterIntensity;
        if (this.effect != null) {
            this.effect.setFilterIntensity(filterIntensity);
        }
    }

    public void setFloatValue(String key, float floatValue) {
        // Infinite and NaN values are rejected before the map or the SDK is touched, so the
        // previous value remains.
        if (Float.isInfinite(floatValue) || Float.isNaN(floatValue)) {
            return;
        }
        paramMap.put(key, new FxParam("float", key, floatValue));
        setNvsFloatValue(key, floatValue);
    }

    public void setIntValue(String key, int intValue) {
        paramMap.put(key, new FxParam("int", key, intValue));
        setNvsIntValue(key, intValue);
    }

    public void setNvsArbDataVal(String key, NvsMaskRegionInfo nvsMaskRegionInfo) {
        // Writes to the SDK only; paramMap does not record this value.
        if (effect != null) {
            effect.setArbDataVal(key, nvsMaskRegionInfo);
        }
    }

    protected void setNvsBooleanValue(String key, boolean boolValue) {
        if (effect != null) {
            effect.setBooleanVal(key, boolValue);
        }
    }

    protected void setNvsExprVar(String key, double var) {
        if (effect != null) {
            effect.setExprVar(key, var);
        }
    }

    protected void setNvsFloatValue(String key, float floatValue) {
        if (effect != null) {
            effect.setFloatVal(key, floatValue);
        }
    }

    protected void setNvsIntValue(String key, int intValue) {
        if (effect != null) {
            effect.setIntVal(key, intValue);
        }
    }

    protected void setNvsStringValue(String key, String value) {
        if (effect != null) {
            effect.setStringVal(key, value);
        }
    }

    public void setRational(EffectRational rational) {
        this.nvsRational = rational;
    }

    public void setStringValue(String key, String stringValue) {
        paramMap.put(key, new FxParam("string", key, stringValue));
        setNvsStringValue(key, stringValue);
    }

    @Override
    public EffectFx copy() {
        // Using getClass keeps the subclass type through the JSON round trip.
        return AccountExitAction.fromJson(toJson(), getClass());
    }
}
