/*
 * MutableLiveData whose getValue returns a caller-set default while its stored value is null.
 */
package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

/**
 * 类  名：DefaultLiveData
 */
public class DefaultLiveData<T> extends MutableLiveData<T> {

    private T defaultValue;

    public void setDefaultValue(T value) {
        defaultValue = value;
    }


    @Nullable
    @Override
    public T getValue() {
        T value = super.getValue();
        // The default is read at call time, so setting it later affects every subsequent read.
        value = super.getValue() == null ? defaultValue : value;
        return value;
    }
}
