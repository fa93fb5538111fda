/*
 * Immutable holder that pairs a visibility flag with an optional generated-image model, both fixed
 * in the constructor. Each getter first asks InstrumentAPI.support whether the static $surgeonFlag
 * handles its key. If it does, the getter returns the result of surgeon$dispatch instead of the
 * stored field.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat_native.contentview.markdown.card.model.MDGenerateImageModel;

import org.jetbrains.annotations.Nullable;

public final class GenerateImageState {
    private static transient ISurgeon $surgeonFlag;
    private final boolean visible;

    /**
     * May be null regardless of visible, so callers must check it even when isVisible returns
     * true.
     */
    @Nullable
    private final MDGenerateImageModel imageModel;

    public GenerateImageState(boolean visible, @Nullable MDGenerateImageModel mDGenerateImageModel) {
        this.visible = visible;
        this.imageModel = mDGenerateImageModel;
    }

    @Nullable
    public final MDGenerateImageModel getImageModel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (MDGenerateImageModel) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.imageModel;
    }

    public final boolean isVisible() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this})).booleanValue();
        }
        return this.visible;
    }
}
