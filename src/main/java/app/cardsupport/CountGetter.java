/*
 * Function0 that returns the shared database's sessionQueries, as StatusGetter does.
 */
package app.cardsupport;

import kotlin.jvm.functions.Function0;

public final class CountGetter implements Function0 {
    public final Object invoke() {
        return CardSplitter.getService().sessionQueries();
    }
}
