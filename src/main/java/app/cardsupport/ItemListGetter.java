/*
 * Function0 that returns the shared database's draftQueries, as ItemMapGetter does.
 */
package app.cardsupport;

import kotlin.jvm.functions.Function0;

public final class ItemListGetter implements Function0 {
    public final Object invoke() {
        return CardSplitter.getService().draftQueries();
    }
}
