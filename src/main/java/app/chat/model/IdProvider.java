/*
 * Supplies an identifier string, which may be null when none is available.
 */
package app.chat.model;

import org.jetbrains.annotations.Nullable;

public interface IdProvider {
    @Nullable
    String getId();
}
