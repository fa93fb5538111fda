package com.norveza.platform.community.quark.mention;

import android.view.View;

final class MentionUserViewClickListener implements View.OnClickListener {

    final MentionUserView mentionUserView;

    MentionUserViewClickListener(MentionUserView mentionUserView) {
        this.mentionUserView = mentionUserView;
    }

    @Override
    public final void onClick(View view) {
        mentionUserView.listener.onViewClick();
    }
}
