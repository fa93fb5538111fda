/*
 * Tells the page view to recheck its publish state after each edit; the view is fixed when the
 * watcher is built.
 */
package com.norveza.platform.community.quark.publish.topic.page;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the publish button in step with the content text.
 */
class ContentTextWatcher implements TextWatcher {
    final NovelPublishTopicPageView view;

    ContentTextWatcher(NovelPublishTopicPageView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only this callback acts, after the edit is applied, so updatePublishState sees the final
     * text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        view.updatePublishState();
    }
}
