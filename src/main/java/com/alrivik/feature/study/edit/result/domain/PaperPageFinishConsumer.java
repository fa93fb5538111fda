/*
 * Calls commitNow on the PaperPage passed to accept; other argument types fail the cast.
 */
package com.alrivik.feature.study.edit.result.domain;

import weakref.ValueConsumer;

public final class PaperPageFinishConsumer implements ValueConsumer {
    @Override
    public final void accept(Object obj) {
        ((PaperPage) obj).commitNow();
    }
}
