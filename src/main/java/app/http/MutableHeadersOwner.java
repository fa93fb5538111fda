/*
 * Contract for objects that expose a non-null UploadLogger through getHeaders.
 */
package app.http;

import org.jetbrains.annotations.NotNull;

public interface MutableHeadersOwner {

    @NotNull
    UploadLogger getHeaders();
}
