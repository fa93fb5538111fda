/*
 * Singleton LifecycleController that forwards start and stop to a delegate made by
 * BackendValidation.create. Each call first asks InstrumentAPI whether the ISurgeon hook supports
 * that method id. If it does, the call is dispatched to the hook with this instance as its
 * argument and the delegate is skipped.
 */
package app.platform;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class DefaultLifecycleController implements LifecycleController {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final DefaultLifecycleController instance = new DefaultLifecycleController();
    /**
     * Created once, while the static instance is being built.
     */
    private final LifecycleController delegate = BackendValidation.create();

    private DefaultLifecycleController() {
    }

    @Override // app.platform.LifecycleController
    public void start() {
        ISurgeon iSurgeon = $surgeonFlag;
        // If the hook does not support method id "1", the delegate handles the call.
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            this.delegate.start();
        } else {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
    }

    @Override // app.platform.LifecycleController
    public void stop() {
        ISurgeon iSurgeon = $surgeonFlag;
        // stop uses method id "2", so each method can be taken over separately.
        if (!InstrumentAPI.support(iSurgeon, "2")) {
            this.delegate.stop();
        } else {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
    }
}
