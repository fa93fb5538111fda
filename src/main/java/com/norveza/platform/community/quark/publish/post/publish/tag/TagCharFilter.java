package com.norveza.platform.community.quark.publish.post.publish.tag;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The tag search box's character filter: only letters, digits and Chinese characters are let in
 * (see SelectTagView.filter).
 */
class TagCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return SelectTagView.filter(source, start, end, dest, dstart, dend);
    }
}
