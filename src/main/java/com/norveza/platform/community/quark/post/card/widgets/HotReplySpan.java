/*
 * Styles and handles taps on the hot-reply text of a HotReplyView, reading that view's reply, post
 * and source page when tapped.
 */
package com.norveza.platform.community.quark.post.card.widgets;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;

import app.community.style.PostTrackUtils;

class HotReplySpan extends ClickableSpan {
    final HotReplyView view;

    HotReplySpan(HotReplyView view) {
        super();
        this.view = view;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // Acts only when ClickUtils.isFastClick() returns true and the view has a reply; it
        // records a head-icon click, then opens the user center of that reply's author.
        if (ClickUtils.isFastClick() && view.replyInfo != null) {
            PostTrackUtils.trackHeadIconClick(view.sourcePage, view.postInfo, null, null);
            CommunityUtils.openUserCenter(view.replyInfo.getUserId(), view.replyInfo.getQuarkId());
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        //去掉浏览器链接的下划线
        ds.setUnderlineText(false);
        // The color comes from the CO3_1 resource each time the draw state is updated.
        int textColor = view.getContext().getResources().getColor(R.color.CO3_1);
        ds.setColor(textColor);
    }
}
