/*
 * Callback for statistic events, reporting either a named value or a named failure.
 */
package stats;

import androidx.annotation.NonNull;

public interface StatListener {
    void onEvent(@NonNull String name, String value);

    void onFailure(@NonNull String name);
}
