/*
 * Contract for objects that expose a non-null ShareExportHelper2 through getHeaders.
 */
package app.http;

import org.jetbrains.annotations.NotNull;

public interface HeadersOwner {

    @NotNull
    ShareExportHelper2 getHeaders();
}
