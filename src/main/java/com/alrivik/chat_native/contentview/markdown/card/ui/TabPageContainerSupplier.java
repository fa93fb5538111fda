/*
 * Deferred factory that calls MDTabPageContainerView.createTabPage with the captured container and
 * index. Each invoke makes that call again, so results are not reused.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui;

import kotlin.jvm.functions.Function0;

public final class TabPageContainerSupplier implements Function0 {
    public final MDTabPageContainerView container;
    public final int index;

    public TabPageContainerSupplier(MDTabPageContainerView container, int index) {
        this.container = container;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        return MDTabPageContainerView.createTabPage(container, index);
    }
}
