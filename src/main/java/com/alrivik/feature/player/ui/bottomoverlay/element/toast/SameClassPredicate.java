/*
 * Two-argument predicate that treats two TrialStatus values as matching when their runtime classes
 * are identical, whatever their field values.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast;

import app.audio.trial.TrialStatus;

import functional.BiFunction2;

public final class SameClassPredicate implements BiFunction2<TrialStatus, TrialStatus, Boolean> {

    @Override
    public final Boolean invoke(TrialStatus first, TrialStatus second) {
        TrialStatus firstStatus = (TrialStatus) first;
        TrialStatus secondStatus = (TrialStatus) second;
        // A null argument throws NullPointerException here.
        return firstStatus.getClass() == secondStatus.getClass();
    }
}
