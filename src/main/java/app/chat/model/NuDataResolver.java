/*
 * Turns a payload string of a given QcNuDataType into a DataString, returning null when it yields
 * nothing.
 */
package app.chat.model;

import com.bririlin.qc.api.QcNuDataType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NuDataResolver {
    @Nullable
    DataString resolveData(@NotNull QcNuDataType dataType, @NotNull String payload);
}
