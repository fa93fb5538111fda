/*
 * Observes tool panels being shown or hidden, and switches between two panels where either may be
 * null.
 */
package com.brarelor.panel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PanelListener {

    void onPanelShown(@NotNull AbsToolPanel panel);

    void onPanelSwitched(@Nullable AbsToolPanel panel1, @Nullable AbsToolPanel panel2);

    void onPanelHidden(@NotNull AbsToolPanel panel);

}
