/*
 * Supplies the token from HomeDataProvider.getToken, reading it again on each invoke.
 */
package com.bririlin.clouddrive.homepage.model;

import kotlin.jvm.functions.Function0;

public final class TokenSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return HomeDataProvider.getToken();
    }
}
