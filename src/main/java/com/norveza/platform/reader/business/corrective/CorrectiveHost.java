package com.norveza.platform.reader.business.corrective;

import androidx.annotation.NonNull;

/**
 * The correction panel a list is laid out for; the list's column count follows the panel's
 * layout when the list's size changes.
 */
public class CorrectiveHost {
    @NonNull
    public final CorrectiveTextLayout layout;

    public CorrectiveHost(@NonNull CorrectiveTextLayout layout) {
        this.layout = layout;
    }
}
