/*
 * Kotlin zero-argument function whose invoke returns ASSearchHistoryWidget.createViewModel(), for
 * callers expecting a Function0 supplier.
 */
package com.talvovex.search.history;

import kotlin.jvm.functions.Function0;

public final class SearchHistoryWidgetSupplier implements Function0 {

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return ASSearchHistoryWidget.createViewModel();
    }
}
