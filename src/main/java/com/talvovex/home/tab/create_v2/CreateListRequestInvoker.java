/*
 * Adapts ASHomeCreateModel$reqCreateList$1.mapItem to a Kotlin Function1, casting the argument to
 * CardItem and returning the mapped result.
 */
package com.talvovex.home.tab.create_v2;

import app.cards.CardItem;

import kotlin.jvm.functions.Function1;

public final class CreateListRequestInvoker implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ASHomeCreateModel$reqCreateList$1.mapItem((CardItem)obj);
    }
}
