/*
 * Extends QuarkServices with access to a non-null ForegroundAwareServices instance.
 */
package com.bririlin.qc.service;

import app.qa.QuarkServices;

import org.jetbrains.annotations.NotNull;

public interface QcServiceConfigOwner extends QuarkServices {
    @NotNull
    ForegroundAwareServices getForegroundAwareServices();
}
