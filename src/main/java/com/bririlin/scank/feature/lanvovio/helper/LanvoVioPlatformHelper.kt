package com.bririlin.scank.feature.lanvovio.helper

import locator.ServiceLocator

// Resolves the platform implementation registered for ILanvoVioHelper.
fun getILanvoVioPlatformHelper(): ILanvoVioHelper {
    // The !! throws NullPointerException when nothing is registered; there is no fallback.
    return ServiceLocator.get(ILanvoVioHelper::class.java)!!
}
