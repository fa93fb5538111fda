/*
 * Single-method callback that hands a non-null NovelTabInfo to its receiver.
 */
package com.norveza.platform.community.quark.home;

import androidx.annotation.NonNull;

import novel.tab.NovelTabInfo;

public interface FeedsDataCallback {
    void onResult(@NonNull NovelTabInfo tabInfo);

}
