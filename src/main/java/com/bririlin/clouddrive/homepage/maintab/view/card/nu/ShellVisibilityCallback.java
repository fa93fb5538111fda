package com.bririlin.clouddrive.homepage.maintab.view.card.nu;

import functional.Callback2;

/**
 * Holds the time and reason captured at creation and hands them on with the later eligibility
 * Boolean.
 */
public final class ShellVisibilityCallback implements Callback2 {
    public final NuCardV2ShellCardView cardView;
    public final long time;
    public final String reason;

    public ShellVisibilityCallback(NuCardV2ShellCardView nuCardV2ShellCardView, long time, String reason) {
        this.cardView = nuCardV2ShellCardView;
        this.time = time;
        this.reason = reason;
    }

    @Override
    public final Object invoke(Object o) {
        // A null result throws on unboxing.
        boolean booleanValue = (Boolean) o;
        return NuCardV2ShellCardView.onEligibilityResult(this.cardView, this.time, this.reason, booleanValue);
    }
}
