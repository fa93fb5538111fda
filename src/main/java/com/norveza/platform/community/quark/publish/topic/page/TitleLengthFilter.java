/*
 * Keeps titles on one line by passing each edit to NovelPublishTopicPageView.filterTitle, which
 * removes every newline from the inserted text.
 */
package com.norveza.platform.community.quark.publish.topic.page;

import android.text.InputFilter;
import android.text.Spanned;

public final class TitleLengthFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int index, int end, Spanned dest, int dstart, int dend) {
        return NovelPublishTopicPageView.filterTitle(source, index, end, dest, dstart, dend);
    }
}
