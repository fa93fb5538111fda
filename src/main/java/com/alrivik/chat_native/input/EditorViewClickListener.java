package com.alrivik.chat_native.input;

import android.view.View;

/**
 * Every click passes the clicked view to ChatEditorLayer.swallowClick.
 */
public final class EditorViewClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChatEditorLayer.swallowClick(view);
    }
}
