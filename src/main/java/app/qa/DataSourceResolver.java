/*
 * Looks up a DataString for a QcNuDataType and a host string, and is allowed to return null when
 * nothing resolves.
 */
package app.qa;

import app.chat.model.DataString;
import com.bririlin.qc.api.QcNuDataType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataSourceResolver {
    @Nullable
    DataString resolve(@NotNull QcNuDataType type, @NotNull String host);
}
