/*
 * Passes a string to QcCommonUtilsKt.truncate with a limit of 4 and turns a null result into the
 * empty string, so callers never get null back.
 */
package com.bririlin.qc.service;

import com.bririlin.qc.utils.QcCommonUtilsKt;

import function.SingleArgFunction;

public final class NullToEmptyMapper implements SingleArgFunction {
    @Override
    public final Object invoke(Object obj) {
        String str = QcCommonUtilsKt.truncate((String) obj, 4);
        return str == null ? "" : str;
    }
}
