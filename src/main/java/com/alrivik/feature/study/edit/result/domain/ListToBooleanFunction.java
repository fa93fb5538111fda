/*
 * Guava Function that casts its input to List, so non-lists throw, and then always returns
 * Boolean.TRUE.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.google.common.base.Function;

import java.util.List;

@SuppressWarnings("rawtypes")
public final class ListToBooleanFunction implements Function {

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        return Boolean.TRUE;
    }
}
