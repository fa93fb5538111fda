/*
 * Declares one callback reporting a success flag with non-null text.
 */
package app.brarelor.listener;

import org.jetbrains.annotations.NotNull;

public interface TextResultListener {
    void onResult(boolean success, @NotNull String text);
}
