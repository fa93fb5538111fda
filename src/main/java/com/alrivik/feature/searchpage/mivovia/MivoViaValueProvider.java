package com.alrivik.feature.searchpage.mivovia;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin Function0 adapter. Each invoke calls MivoViaDataProvider.provide again, and nothing is
 * cached.
 */
public final class MivoViaValueProvider implements Function0 {
    @Override
    public final Object invoke() {
        return MivoViaDataProvider.provide();
    }
}
