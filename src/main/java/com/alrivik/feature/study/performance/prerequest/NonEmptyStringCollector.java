/*
 * Per-item consumer of the URL prefetch stream that appends each non-empty string to the shared
 * list. The "" that EmptyOnErrorFunction produces for a failed load is dropped here, and so is
 * null.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.text.TextUtils;

import java.util.List;

import functional.Consumer2;

/**
 * 收集非空的字符串
 */
public final class NonEmptyStringCollector implements Consumer2 {

    public final List targetList;

    public NonEmptyStringCollector(List targetList) {
        this.targetList = targetList;
    }

    @Override
    public final void accept(Object consumer) {
        String value = (String) consumer;
        if (!TextUtils.isEmpty(value)) {
            targetList.add(value);
        }
    }
}
