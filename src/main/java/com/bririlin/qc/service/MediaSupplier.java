/*
 * Kotlin no-argument function returning whatever QcServiceLocator.mediaLazy() gives back.
 */
package com.bririlin.qc.service;

import kotlin.jvm.functions.Function0;

public final class MediaSupplier implements Function0 {

    @Override
    public Object invoke() {
        return QcServiceLocator.mediaLazy();
    }
}
