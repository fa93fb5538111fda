/*
 * Singleton IdProvider whose getId returns the model name of ModelSwitchManager's current item, or
 * null when there is no current item. The item is looked up on each call, so the result follows
 * model switches without caching. A supported dispatch key sends the call to $surgeonFlag instead.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.switchmodel.ModelSwitchManager;
import com.alrivik.chat_native.switchmodel.QWChatModelItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.chat.model.IdProvider;

public final class CurrentModelNameProvider implements IdProvider {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final CurrentModelNameProvider INSTANCE = new CurrentModelNameProvider();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private CurrentModelNameProvider() {
    }

    @Override
    @Nullable
    public String getId() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        QWChatModelItem currentItem = ModelSwitchManager.INSTANCE.getCurrentItem();
        if (currentItem != null) {
            return currentItem.getModelName();
        }
        return null;
    }
}
