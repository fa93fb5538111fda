/*
 * Casts the accepted value to Throwable and hands it to LicenseCardEditController.handleError.
 */
package com.alrivik.feature.study.main.license.edit;

import functions.Consumer2;

public final class LicenseEditErrorReporter implements Consumer2 {
    @Override
    public final void accept(Object throwable) {
        LicenseCardEditController.handleError((Throwable) throwable);
    }
}
