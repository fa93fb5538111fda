/*
 * Forwards tag detail page events to the novel side. A loaded tag's info goes to the VIP service's
 * isBookDownloaded call with a null first argument, and a back press closes the tag detail window.
 */
package com.uc.application.novel.community;

import androidx.annotation.NonNull;

import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.tag.detail.TagDetailCallback;
import com.uc.application.novel.adapter.NovelSDKEngine;

import org.jetbrains.annotations.NotNull;

class NovelTagDetailCallback implements TagDetailCallback {
    final NovelTagDetailWindow window;

    NovelTagDetailCallback(NovelTagDetailWindow novelTagDetailWindow) {
        this.window = novelTagDetailWindow;
    }

    @Override
    public void showTagInfo(@NonNull @NotNull TagInfo tagInfo) {
        // Only the tag info is passed; the first argument is always null here.
        NovelSDKEngine.getInstance().getVipService().isBookDownloaded(null, tagInfo);
    }

    @Override
    public void onBackPressed() {
        this.window.finishWindow(true);
    }
}
