package app.quirk;

import androidx.annotation.RequiresApi;

/**
 * An empty interface that is used as a marker for classes that work around some set of known
 * device-specific bugs, called "quirks".
 */
@RequiresApi(21)
public interface Quirk {
}
