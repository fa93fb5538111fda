/*
 * Function0 that returns the shared database's tagQueries object on each call.
 */
package app.cardsupport;

import kotlin.jvm.functions.Function0;

public final class LabelGetter implements Function0 {
    public final Object invoke() {
        return CardSplitter.getService().tagQueries();
    }
}
