/*
 * Callback contract that delivers a string together with a community user's badge; either argument
 * may be null.
 */
package com.norveza.platform.community.quark.utils;

import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo;

import org.jetbrains.annotations.Nullable;

import locator.BaseCallback;

public interface BadgeCallback extends BaseCallback {
    void setBadge(@Nullable String string, @Nullable CommunicationUserInfo.Badge badge);
}
