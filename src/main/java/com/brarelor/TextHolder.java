/*
 * Contract for an object whose text can be read and replaced, both declared non-null.
 */
package com.brarelor;

import org.jetbrains.annotations.NotNull;

public interface TextHolder {
    @NotNull
    String getText();

    void setText(@NotNull String str);
}
