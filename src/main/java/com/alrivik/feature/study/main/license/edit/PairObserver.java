/*
 * Relays every observed value, cast to a Pair, to the controller's static process-state handler.
 */
package com.alrivik.feature.study.main.license.edit;

import android.util.Pair;

import androidx.lifecycle.Observer;

public final class PairObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        LicenseCardEditController.onProcessStateChanged((Pair) obj);
    }
}
