/*
 * Supplies a Scheduler. Each call returns a new TimerImpl, unless the ISurgeon hook supports
 * method id "1"; in that case the hook supplies the instance.
 */
package app.platform;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.platform.TimerImpl;

import org.jetbrains.annotations.NotNull;

public final class TimerFactory {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final Scheduler createTimer() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            // The argument array is empty because the method is static and takes no parameters.
            return (Scheduler) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return new TimerImpl();
    }
}
