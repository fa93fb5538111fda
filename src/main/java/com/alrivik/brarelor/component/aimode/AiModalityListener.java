/*
 * Callback taking a modality id and its new selected state; also carries AccountSwitchAction.
 */
package com.alrivik.brarelor.component.aimode;

import action.AccountSwitchAction;
import org.jetbrains.annotations.NotNull;

public interface AiModalityListener extends AccountSwitchAction {

    void onModalityToggled(@NotNull String modalityId, boolean isSelected);

}
