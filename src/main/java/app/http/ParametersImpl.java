/*
 * Ktor Parameters implementation that inherits all storage and lookup from StringValuesImpl and
 * changes only toString.
 */
package app.http;

import io.ktor.http.Parameters;
import io.ktor.util.StringValuesImpl;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class ParametersImpl extends StringValuesImpl implements Parameters {
    /**
     * Both arguments go straight to StringValuesImpl; this class stores nothing itself.
     */
    public ParametersImpl(boolean caseInsensitiveName, Map<String, List<String>> map) {
        super(caseInsensitiveName, map);
    }

    @Override
    @NotNull
    public String toString() {
        return "Parameters " + entries();
    }
}
