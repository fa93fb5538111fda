/*
 * Holds an EditSizeMenuView as a MenuSizeListener and declares no methods besides its constructor.
 */
package com.alrivik.feature.study.main.certificate.view;

import adapter.SizeMenuCallbacks.MenuSizeListener;

public final class SizeMenuListenerAdapter implements MenuSizeListener {
    public final EditSizeMenuView menuView;

    public SizeMenuListenerAdapter(EditSizeMenuView menuView) {
        this.menuView = menuView;
    }
}
