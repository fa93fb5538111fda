/*
 * Service that supplies a single name string, declared never null.
 */
package app.service.api;

import org.jetbrains.annotations.NotNull;

import app.service.ServiceHandle;

public interface NameProvider extends ServiceHandle {
    @NotNull
    String getName();
}
