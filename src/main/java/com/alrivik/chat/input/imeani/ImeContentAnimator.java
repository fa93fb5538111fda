package com.alrivik.chat.input.imeani;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Concrete animator. The initial IME visibility is passed to the base class, and the callbacks
 * keep it current; toString reports it.
 */
public final class ImeContentAnimator extends DynamicContentAnimator {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void onImeHidden() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        imeVisible = false;
    }

    @Override
    public void onImeShown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        imeVisible = true;
    }

    public ImeContentAnimator(boolean imeVisible) {
        super(imeVisible);
    }
}
