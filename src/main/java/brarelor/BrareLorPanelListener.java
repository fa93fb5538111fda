/*
 * Panel callbacks for showing, hiding, loading, enabled and selected state. DefaultImpls supplies
 * static bodies that take the listener as an explicit first argument. Every body checks its own
 * key against the patch hook and forwards the listener and any flag to the patch; otherwise it
 * returns.
 */
package brarelor;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public interface BrareLorPanelListener {

    void show();

    void hide();

    void setLoading(boolean isLoading);

    void setEnabled(boolean enable);

    void setSelected(boolean selected);

    // Default bodies; each does nothing unless a hot patch is installed.
    final class DefaultImpls {
        /**
         * One hook field is shared by all five default bodies, and each body uses a distinct key
         * from "1" to "5".
         */
        private static transient ISurgeon $surgeonFlag;

        public static void setLoading(@NotNull BrareLorPanelListener listener, boolean isLoading) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                // The argument array puts the listener first, followed by the boxed boolean.
                surgeon.surgeon$dispatch("4", new Object[]{listener, isLoading});
            }
        }

        public static void show(@NotNull BrareLorPanelListener listener) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                // The hide and show bodies pass only the listener, since they take no flag.
                surgeon.surgeon$dispatch("1", new Object[]{listener});
            }
        }

        public static void setEnabled(@NotNull BrareLorPanelListener listener, boolean enable) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                surgeon.surgeon$dispatch("5", new Object[]{listener, enable});
            }
        }

        public static void setSelected(@NotNull BrareLorPanelListener listener, boolean selected) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{listener, selected});
            }
        }

        public static void hide(@NotNull BrareLorPanelListener listener) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{listener});
            }
        }
    }

}
