/*
 * Makes the image tip text clickable and draws it in CO15 with no underline. A click acts only
 * when ClickUtils.isFastClick() returns true. It then goes to the host's browse listener if one is
 * set. Otherwise it opens the gallery at index 0 with the host's bound images and its post, reply
 * and sub-reply records.
 */
package com.norveza.platform.community.quark.post.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.utils.CommunityUtilKt;
import com.norveza.platform.framework.util.ClickUtils;

class ImageBrowseClickSpan extends ClickableSpan {
    final BrowserImageTextView view;

    ImageBrowseClickSpan(BrowserImageTextView view) {
        this.view = view;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (ClickUtils.isFastClick()) {
            if (view.browseListener != null) {
                view.browseListener.onBrowseClick();
            } else {
                // 跳转图片浏览页面
                CommunityUtilKt.openImageGallery(view.images, 0, true, view.postInfo, view.replyInfo, view.subReplyInfo, null);
            }
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(view.getResources().getColor(R.color.CO15));
    }
}
