/*
 * Callback contract that delivers a string together with decoration data; either argument may be
 * null.
 */
package com.norveza.platform.community.quark.utils;

import com.norveza.platform.community.quark.post.bean.DecorationInfo;

import org.jetbrains.annotations.Nullable;

import locator.BaseCallback;

public interface DecorationCallback extends BaseCallback {
    void applyDecoration(@Nullable String string, @Nullable DecorationInfo decorationInfo);
}
