/*
 * Returns a logger. If the Surgeon instrumentation hook supports dispatch "1", its result is
 * returned. Otherwise each call creates a new ULogLogger.
 */
package app.log;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class FallbackLoggerProvider {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final Logger2 getFallbackLogger() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (Logger2) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return new ULogLogger();
    }
}
