/*
 * Zero-argument function that returns EditPanelViewModel.createScope() each time it is invoked.
 */
package com.brarelor.panel.edit.viewmodel;

import kotlin.jvm.functions.Function0;

public final class EditPanelViewModelFactory implements Function0 {
    @Override
    public final Object invoke() {
        return EditPanelViewModel.createScope();
    }
}
