/*
 * Gives one shared ScanModuleMarker instance through INSTANCE; the class adds no behaviour of its
 * own.
 */
package app.bridge;

import org.jetbrains.annotations.NotNull;

import service.ScanModuleMarker;

public final class SingletonMarker implements ScanModuleMarker {

    @NotNull
    public static final SingletonMarker INSTANCE = new SingletonMarker();
}
