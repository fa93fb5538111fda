/*
 * Function0 that returns the shared database's draftQueries, as ItemListGetter does.
 */
package app.cardsupport;

import kotlin.jvm.functions.Function0;

public final class ItemMapGetter implements Function0 {
    public final Object invoke() {
        return CardSplitter.getService().draftQueries();
    }
}
