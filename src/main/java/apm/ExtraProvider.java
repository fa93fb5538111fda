/*
 * Contract for a source of extra string key-value pairs; getExtras is declared to return a
 * non-null map.
 */
package apm;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ExtraProvider {
    @NotNull
    Map<String, String> getExtras();
}
