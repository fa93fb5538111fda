/*
 * Stand-in for the UNet network SDK's setting value (com.uc.base.net.unet.impl), which no public
 * registry serves. A value has a key, a default, and either a fixed value or a provider that the
 * engine asks again on update(); a condition provider can switch the value off.
 */
package com.uc.base.net.unet.impl;

public class UnetSettingValue {
    private String mKey;
    private Object mDefaultValue;
    private Object mValue;
    private boolean mHasValue;
    private SimpleValueProvider mSimpleProvider;
    private ValueProvider<String> mProvider;
    private ValueConditionProvider mConditionProvider;

    public UnetSettingValue(String key) {
        mKey = key;
    }

    public UnetSettingValue(String key, Object defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public String getKey() {
        return mKey;
    }

    public UnetSettingValue setKey(String key) {
        mKey = key;
        return this;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }

    public UnetSettingValue setDefaultValue(Object defaultValue) {
        mDefaultValue = defaultValue;
        return this;
    }

    /** Sets a fixed value; it holds until the next update() with a provider. */
    public UnetSettingValue setValue(Object value) {
        synchronized (this) {
            mValue = value;
            mHasValue = true;
        }
        return this;
    }

    public UnetSettingValue setValueProvider(SimpleValueProvider provider) {
        mSimpleProvider = provider;
        mProvider = null;
        update();
        return this;
    }

    public UnetSettingValue setValueProvider(ValueProvider<String> provider) {
        mProvider = provider;
        mSimpleProvider = null;
        update();
        return this;
    }

    public UnetSettingValue setValueConditionProvider(ValueConditionProvider provider) {
        mConditionProvider = provider;
        return this;
    }

    /** Asks the provider again; without one the value stays as it is. */
    public void update() {
        if (mConditionProvider != null && !mConditionProvider.isEnabled()) {
            synchronized (this) {
                mValue = null;
                mHasValue = false;
            }
            return;
        }
        Object value;
        if (mSimpleProvider != null) {
            value = mSimpleProvider.getValue();
        } else if (mProvider != null) {
            value = mProvider.getValue(mKey, mDefaultValue != null ? String.valueOf(mDefaultValue) : null);
        } else {
            return;
        }
        setValue(value);
    }

    /** The current value, or the default when none was given. */
    public synchronized Object getValue() {
        return mHasValue && mValue != null ? mValue : mDefaultValue;
    }

    public String getStringValue() {
        Object value = getValue();
        return value != null ? String.valueOf(value) : null;
    }

    @Override
    public String toString() {
        return mKey + "=" + getValue();
    }

    public enum EnvType {
        RELEASE,
        TEST,
        PRE_RELEASE
    }

    public interface SimpleValueProvider {
        Object getValue();
    }

    public interface ValueProvider<T> {
        T getValue(String key, T defaultValue);
    }

    /** Decides whether the value may be given at all (for example, after user consent). */
    public interface ValueConditionProvider {
        boolean isEnabled();
    }
}
