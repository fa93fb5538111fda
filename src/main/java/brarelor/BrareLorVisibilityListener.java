/*
 * Single callback for visibility changes. The static default body hands the listener and the flag
 * to a hot patch under key "1" when one is installed, and otherwise returns.
 */
package brarelor;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public interface BrareLorVisibilityListener {

    void onVisibilityChanged(boolean isVisible);

    final class DefaultImpls {
        /**
         * Not assigned in this class; it is read on each call.
         */
        private static transient ISurgeon $surgeonFlag;

        // Does nothing unless a hot patch is installed.
        public static void onVisibilityChanged(@NotNull BrareLorVisibilityListener listener, boolean isVisible) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                // The listener comes first in the array, followed by the boxed visibility flag.
                surgeon.surgeon$dispatch("1", new Object[]{listener, isVisible});
            }
        }
    }
}
