/*
 * Returns QcServiceLocator.getFeedbackService on each invoke, and this class caches nothing
 * itself.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class QaStatusServiceProvider implements Function0 {
    @Override
    public final Object invoke() {
        return QcServiceLocator.INSTANCE.getFeedbackService();
    }
}
