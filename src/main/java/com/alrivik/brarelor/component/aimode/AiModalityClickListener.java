/*
 * Callback given an AiModalityItem and its new selection state; returns a boolean.
 */
package com.alrivik.brarelor.component.aimode;

import org.jetbrains.annotations.NotNull;

public interface AiModalityClickListener {

    boolean onSelected(@NotNull AiModalityItem item, boolean isSelected);

}
