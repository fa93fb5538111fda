/*
 * Host-side hooks for the tag detail page: back navigation, and showing loaded tag info on the UI
 * thread.
 */
package com.norveza.platform.community.quark.tag.detail;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.norveza.platform.community.quark.post.bean.TagInfo;

public interface TagDetailCallback {
    void onBackPressed();

    @UiThread
    void showTagInfo(@NonNull TagInfo tagInfo);
}
