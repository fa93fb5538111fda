/*
 * Function0 that returns the shared database's sessionQueries, as CountGetter does.
 */
package app.cardsupport;

import kotlin.jvm.functions.Function0;

public final class StatusGetter implements Function0 {
    public final Object invoke() {
        return CardSplitter.getService().sessionQueries();
    }
}
