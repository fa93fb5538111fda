package com.bririlin.qc.isolate.service.algorithm;

/**
 * Mutable enabled flag; it starts false until setEnabled is called.
 */
public final class PaaToggleState {
    private boolean enabled;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
