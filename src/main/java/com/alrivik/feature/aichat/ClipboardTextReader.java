/*
 * Reads plain text from the system clipboard and, on reset, posts a ClearClipboardTask to
 * ThreadManager's work thread. Outside the dispatch branch, fetchString returns the string or null
 * directly and does not use the Continuation it is given. Both methods hand the call to
 * $surgeonFlag's dispatch when InstrumentAPI.support accepts their key.
 */
package com.alrivik.feature.aichat;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import app.share2.ClearClipboardTask;
import app.bridge2.StringFetcher;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClipboardTextReader implements StringFetcher {
    private static transient ISurgeon $surgeonFlag;

    @Override
    @Nullable
    public Object fetchString(@NotNull Continuation<? super String> continuation) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return iSurgeon.surgeon$dispatch("1", new Object[]{this, continuation});
        }
        String text = null;
        try {
            Object systemService = AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipboardManager clipboardManager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
            if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                ClipDescription primaryClipDescription = clipboardManager.getPrimaryClipDescription();
                // Example: a clip carrying both text/plain and text/html has a MIME type count of
                // 2 and is skipped, so null is returned even though text is present.
                if (primaryClipDescription != null && primaryClipDescription.getMimeTypeCount() == 1 && primaryClipDescription.hasMimeType("text/plain")) {
                    ClipData primaryClip = clipboardManager.getPrimaryClip();
                    ClipData.Item item;
                    // Only the first item is read; a null clip, null item or item without text
                    // gives null, and toString drops any styling spans from the text.
                    text = (primaryClip == null || (item = primaryClip.getItemAt(0)) == null || item.getText() == null) ? null : item.getText().toString();
                }
            }
            return text;
        } catch (Throwable th) {
            // A failed read wraps the throwable in a failed Result, so the text read so far (null
            // unless the read got that far) is what is returned.
            return text;
        }
    }

    @Override
    public void reset() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Clearing is posted rather than done inline, so the clipboard may still hold its content
        // when reset returns.
        ThreadManager.post(ThreadManager.THREAD_WORK, new ClearClipboardTask());
    }
}
