/*
 * Base class for animators that react to the IME being shown or hidden. Subclasses implement
 * onImeShown and onImeHidden, while this class holds the current visibility flag and an optional
 * ImeAnimationController set from outside. Each accessor first checks InstrumentAPI for its slot
 * id and, when it is supported, returns the surgeon's result instead of the field.
 */
package com.alrivik.chat.input.imeani;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DynamicContentAnimator {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Starts with the visibility given at construction; subclasses update it in their callbacks.
     */
    protected boolean imeVisible;

    @Nullable
    private ImeAnimationController contentController;

    public abstract void onImeHidden();

    public abstract void onImeShown();

    public DynamicContentAnimator(boolean imeVisible) {
        this.imeVisible = imeVisible;
    }

    public final boolean isImeVisible() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.imeVisible;
    }

    @Nullable
    public final ImeAnimationController getContentController() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (ImeAnimationController) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.contentController;
    }

    public final void setContentController(@Nullable ImeAnimationController contentController) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, contentController});
            return;
        }
        this.contentController = contentController;
    }

    @Override
    @NotNull
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        // hashCode() is appended so instances with the same flag can be told apart, giving text
        // such as DynamicContentAnimator(ime=true,id=12345).
        int hash = hashCode();
        return "DynamicContentAnimator(ime=" + this.imeVisible + ",id=" + hash + ")";
    }
}
