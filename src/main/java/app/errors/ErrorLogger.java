/*
 * Singleton error callback that forwards each error to a delegate built once by
 * ErrorCallbackFactory. When an installed instrumentation hook supports dispatch id "1", the hook
 * receives the call instead and the delegate is skipped.
 */
package app.errors;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ErrorLogger implements ErrorCallback {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final ErrorLogger INSTANCE = new ErrorLogger();
    /**
     * Built in the private constructor, so every caller of INSTANCE shares this one delegate.
     */
    private final ErrorCallback delegate;
    
    private ErrorLogger() {
        this.delegate = ErrorCallbackFactory.create();
    }

    @Override
    public void onError(@Nullable final String s, @Nullable final Throwable t) {
        // Hot-patch hook: a patched implementation takes over when installed.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, s, t});
            return;
        }
        this.delegate.onError(s, t);
    }
}
