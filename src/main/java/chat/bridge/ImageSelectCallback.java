/*
 * Callback contract with three required methods: onResult takes a nullable result, onError an int
 * code, and onDismiss takes nothing, while onShow defaults to a no-op. CallbackRegistry.register
 * only forwards the callback to the Surgeon hook for id "1".
 */
package chat.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImageSelectCallback {
    void onDismiss();

    void onError(int errorCode);

    void onResult(@Nullable String result);

    default void onShow() {
    }

    final class CallbackRegistry {
        private static transient ISurgeon $surgeonFlag;

        public static void register(@NotNull ImageSelectCallback callback) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                iSurgeon.surgeon$dispatch("1", new Object[]{callback});
            }
        }
    }
}
