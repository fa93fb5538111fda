/*
 * Declares the operations a file-system backend must supply, each addressed by a ParsedUri: create
 * a directory, delete, list entries, read metadata as a TimedFlag or null, and open a source for
 * reading or a sink for writing.
 */
package app.filesystem;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * File system abstraction using kotlinx-io.
 */
public abstract class FileSystemBase {
    public abstract void createDirectory(@NotNull ParsedUri parsedUri, boolean flag);

    public abstract void delete(@NotNull ParsedUri parsedUri, boolean flag);

    @NotNull
    public abstract Collection list(@NotNull ParsedUri parsedUri);

    @Nullable
    public abstract TimedFlag getMetadata(@NotNull ParsedUri parsedUri);

    @NotNull
    public abstract kotlinx.io.h_2 openSource(@NotNull ParsedUri parsedUri, boolean flag);

    @NotNull
    public abstract kotlinx.io.i_2 openSink(@NotNull ParsedUri parsedUri);
}
