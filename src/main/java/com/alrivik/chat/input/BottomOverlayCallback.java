/*
 * Relays instruction-bar events to a ChatInputBarLayer's bottom overlay view. An overlay state
 * change sets the overlay's height and passes on the IME animation state, while keyboard height
 * and visibility changes go to the InstructionBarListener.Defaults helpers. Each method first asks
 * InstrumentAPI whether its slot id is supported and, if so, forwards its arguments to the static
 * surgeon and skips its own body.
 */
package com.alrivik.chat.input;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.input.imeani.ImeAnimationState;
import com.alrivik.chat.input.instruction.InstructionBarListener;

import app.input.text.BottomOverlayView;

public final class BottomOverlayCallback implements InstructionBarListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Layer whose bottom overlay view is updated; it is set once in the constructor.
     */
    final ChatInputBarLayer layer;

    BottomOverlayCallback(ChatInputBarLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onOverlayStateChanged(boolean shouldShow, ImeAnimationState imeState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, shouldShow, imeState});
            return;
        }
        ChatInputBarLayer layer = this.layer;
        // A hidden overlay collapses to 0, and a shown one uses the fixed OVERLAY_HEIGHT value, so
        // no other heights are set here.
        layer.getBottomOverlayView().setOverlayHeight(shouldShow ? BottomOverlayView.OVERLAY_HEIGHT.getHeight() : 0.0F);
        layer.getBottomOverlayView().setOverlayState(imeState);
    }

    @Override
    public void onKeyboardHeightChanged(boolean imeVisible, float imeBottomHeight, float fullscreenOffset) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, imeVisible, imeBottomHeight, fullscreenOffset});
            return;
        }
        InstructionBarListener.Defaults.onKeyboardHeightChanged(this, imeVisible, imeBottomHeight, fullscreenOffset);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, visible});
            return;
        }
        InstructionBarListener.Defaults.onKeyboardVisibilityChanged(this, visible);
    }
}
