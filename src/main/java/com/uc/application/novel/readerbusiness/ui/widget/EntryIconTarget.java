/*
 * Receives a bitmap loaded by Glide and passes it to the entry view's avatar handling. On success
 * it marks the avatar of the AvatarCallback's outer ChatAgentEntryView as ready, then posts an
 * AvatarBitmapTask carrying the bitmap through ThreadManager.post. Cleared and failed loads are
 * ignored.
 */
package com.uc.application.novel.readerbusiness.ui.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ucweb.common.util.thread.ThreadManager;

class EntryIconTarget extends CustomTarget<Bitmap> {
    final ChatAgentEntryView.ChatAgentEntryListener callback;

    EntryIconTarget(ChatAgentEntryView chatAgentEntryView, ChatAgentEntryView.ChatAgentEntryListener entryListener) {
        this.callback = entryListener;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        ChatAgentEntryView.ChatAgentEntryListener entryListener = this.callback;
        if (entryListener != null) {
            // The listener must be an AvatarCallback, or this cast throws ClassCastException; with
            // a null listener the bitmap is simply dropped.
            ChatAgentEntryView.AvatarCallback avatarCallback = (ChatAgentEntryView.AvatarCallback) entryListener;
            ChatAgentEntryView outer = avatarCallback.outer;
            // The ready flag is set before the task is posted, so it is already true when the task
            // runs.
            ChatAgentEntryView.setAvatarReady(outer, true);
            ThreadManager.post(new AvatarBitmapTask(avatarCallback, bitmap));
        }
    }
}
