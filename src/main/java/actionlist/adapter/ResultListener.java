/*
 * Callback that delivers a non-null ActionItemData as its result.
 */
package actionlist.adapter;

import org.jetbrains.annotations.NotNull;

public interface ResultListener {
    void onResult(@NotNull ActionItemData data);
}
