package com.norveza.platform.community.quark.mention;

import android.view.View;

/**
 * A tap on the title hides the search keyboard, as in the select-book and select-tag sheets.
 */
final class MentionUserViewClickListener implements View.OnClickListener {

    final MentionUserView mentionUserView;

    MentionUserViewClickListener(MentionUserView mentionUserView) {
        this.mentionUserView = mentionUserView;
    }

    @Override
    public final void onClick(View view) {
        mentionUserView.getSearchTitleView().hideKeyboard();
    }
}
