/*
 * Makes a text span clickable so that a tap runs the owning list view's community entry handler,
 * and draws the span without the default link underline.
 */
package com.norveza.platform.community.quark.similar;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.norveza.platform.framework.util.ClickUtils;

class CommunityLinkSpan extends ClickableSpan {
    final SimilarFeedListView feedView;

    CommunityLinkSpan(SimilarFeedListView similarFeedListView) {
        this.feedView = similarFeedListView;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // The handler runs only when ClickUtils.isFastClick() returns true; otherwise the tap does
        // nothing.
        if (ClickUtils.isFastClick()) {
            feedView.handleCommunityEntryClick();
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
