/*
 * Function0 whose invoke returns EditorImageCard.onEmptyAction().
 */
package com.talvovex.home.tab.editor.card;

import kotlin.jvm.functions.Function0;

public final class EditorImageCardSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return EditorImageCard.onEmptyAction();
    }
}
