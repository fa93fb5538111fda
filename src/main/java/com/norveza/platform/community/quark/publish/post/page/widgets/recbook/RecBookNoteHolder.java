/*
 * Hosts a BookNoteView as a lifecycle view holder. createView builds the editor with the holder's
 * UiCallback, so every save the editor runs ends by calling that callback's onDispose. When the
 * "data" parameter is present, it binds the book that Gson decodes from that string. A missing or
 * empty parameter leaves the editor without a bound book.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.recbook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.Books;
import com.google.gson.Gson;

import lifecycle.LifecycleViewHolder;

public class RecBookNoteHolder extends LifecycleViewHolder {

    private BookNoteView noteView;

    @NonNull
    @Override
    protected View createView(@NonNull Context context, @Nullable ViewGroup viewGroup) {
        noteView = new BookNoteView(context, getUiCallback());
        String data = getParams().getString("data", null);
        if (!TextUtils.isEmpty(data)) {
            noteView.bindBook((new Gson()).fromJson(data, Books.class));
        }
        return noteView;
    }


    public RecBookNoteHolder(HostConfig hostConfig) {
        super(hostConfig);
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
    }
}
