/*
 * After every title edit, sets the title bold when its trimmed text is non-empty and normal
 * otherwise, then recomputes the publish button through updatePublishState. The before and
 * on-change hooks do nothing.
 */
package com.norveza.platform.community.quark.publish.topic.page;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class TitleTextWatcher implements TextWatcher {
    final NovelPublishTopicPageView view;

    TitleTextWatcher(NovelPublishTopicPageView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int before) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only titles count as empty here, matching the trim in updatePublishState.
        if (TextUtils.isEmpty(s.toString().trim())) {
            view.titleEditText.setTypeface(null, Typeface.NORMAL);
        } else {
            view.titleEditText.setTypeface(null, Typeface.BOLD);
        }

        //更新状态
        view.updatePublishState();
    }
}
