/*
 * Declares one callback receiving a nullable value named config.
 */
package app.brarelor.listener;

import org.jetbrains.annotations.Nullable;

public interface ValueListener {
    void onValue(@Nullable Object config);
}
