/*
 * Relays panel visibility events from BaseService callbacks to the listener held by a
 * MorePanelController. The listener is looked up on the controller at every event, so a listener
 * replaced or cleared between events is respected. A null listener turns the event into a no-op.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import base.BaseService;
import listener.ExitStateListener;

/**
 * Forwards the two callbacks to the controller's listener: true when shown, false when hidden.
 */
public final class MorePanelVisibilityCallback extends BaseService {
    /**
     * Instrumentation hook shared by both callbacks, which use separate ids so the hook can tell
     * them apart.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Controller that holds the listener; assigned once in the constructor and read on every
     * event.
     */
    final MorePanelController controller;

    /**
     * Package-private, so only code in this package can create the callback.
     */
    MorePanelVisibilityCallback(MorePanelController controller) {
        this.controller = controller;
    }

    @Override
    public void onPanelShown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Fetched at call time rather than cached, so it reflects the controller's current
        // listener.
        ExitStateListener panel = MorePanelController.getPanelView(controller);
        if (panel != null) {
            panel.onStateChanged(true);
        }
    }

    @Override
    public void onPanelHidden() {
        ISurgeon surgeon = $surgeonFlag;
        // Id "2" is distinct from the "1" used by onPanelShown, so the hook can handle the hide
        // event separately.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        ExitStateListener panel = MorePanelController.getPanelView(controller);
        if (panel != null) {
            panel.onStateChanged(false);
        }
    }
}
