/*
 * Callback whose one method receives a non-null MultiModalConfig and a non-null InputBarItem.
 */
package reader.callback;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback {

    public void onResult(@NotNull MultiModalConfig config, @NotNull InputBarItem item);
}
