/*
 * Supplies user info from HomeDataProvider.getUserInfo, reading it again on each invoke.
 */
package com.bririlin.clouddrive.homepage.model;

import kotlin.jvm.functions.Function0;

public final class UserInfoSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return HomeDataProvider.getUserInfo();
    }
}
