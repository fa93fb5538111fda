/*
 * Abstract base for shells that hold a fixed integer index and build their embed view on request.
 * Subclasses supply createEmbedView, which receives a Context, an optional view pool and an
 * optional lifecycle.
 */
package com.alrivik.chat_native.contentview.chatlist.ui;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.chatlist.ChatRecycledViewPool;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class EmbedShell {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set only by the constructor and never changed afterwards.
     */
    private final int index;

    public EmbedShell(int index) {
        this.index = index;
    }

    public final int getIndex() {
        ISurgeon iSurgeon = $surgeonFlag;
        // If the hook accepts key "1", its result replaces the stored index.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Integer) iSurgeon.surgeon$dispatch("1", new Object[]{this})).intValue();
        }
        return this.index;
    }

    @NotNull
    public abstract EmbedShellView createEmbedView(@NotNull Context context, @Nullable ChatRecycledViewPool chatRecycledViewPool, @Nullable Lifecycle lifecycle);
}
