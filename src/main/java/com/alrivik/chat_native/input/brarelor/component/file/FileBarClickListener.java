/*
 * Sends each click on a view to the static AiFileBarLayout.onFileBarViewClick handler and keeps no
 * state of its own.
 */
package com.alrivik.chat_native.input.brarelor.component.file;

import android.view.View;

public final class FileBarClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        AiFileBarLayout.onFileBarViewClick(view);
    }
}
