/*
 * Callback contract for foreground changes and per-looper messages; onMessage may receive a null
 * looper but a name declared non-null.
 */
package apm;

import android.os.Looper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LooperEventListener {
    void onForegroundStateChanged(boolean foreground);

    void onMessage(@Nullable Looper looper, @NotNull String name, int value);
}
