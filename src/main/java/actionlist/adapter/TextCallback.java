/*
 * Callback that delivers a text value, which may be null.
 */
package actionlist.adapter;

import org.jetbrains.annotations.Nullable;

public interface TextCallback {
    void onText(@Nullable String text);
}
