/*
 * An interface with one nested implementation whose single shared instance is created at class
 * load.
 */
package holder;

import org.jetbrains.annotations.NotNull;

public interface NoOpHolder {

    final class NoOp implements NoOpHolder {
        @NotNull
        public static final NoOp INSTANCE;

        static {
            NoOp noOp = new NoOp();
            INSTANCE = noOp;
        }
    }
}
