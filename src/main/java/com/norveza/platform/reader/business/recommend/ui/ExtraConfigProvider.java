/*
 * Supplies an optional map of extra configuration; may return null.
 */
package com.norveza.platform.reader.business.recommend.ui;

import androidx.annotation.Nullable;

import java.util.Map;

public interface ExtraConfigProvider {

    @Nullable
    Map<Object, Object> getExtraConfigInfo();

}
