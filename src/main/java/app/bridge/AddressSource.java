/*
 * Supplies an optional UrlHolder; callers must handle a null address.
 */
package app.bridge;

import org.jetbrains.annotations.Nullable;

public interface AddressSource {
    @Nullable
    UrlHolder getAddress();
}
