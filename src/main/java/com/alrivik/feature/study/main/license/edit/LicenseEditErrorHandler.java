/*
 * Casts the accepted value to Throwable and hands it to LicenseCardEditController.handleTaskError.
 */
package com.alrivik.feature.study.main.license.edit;

import functions.Consumer2;

public final class LicenseEditErrorHandler implements Consumer2 {
    @Override
    public final void accept(Object throwable) {
        LicenseCardEditController.handleTaskError((Throwable) throwable);
    }
}
