/*
 * Supplies fixed version strings for the plugin and the framework. Each static getter returns its
 * literal unless InstrumentAPI.support reports that $surgeonFlag handles that getter's dispatch
 * key.
 */
package app.sdk;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public final class SdkVersions {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final String getPluginVersion() {
        ISurgeon iSurgeon = $surgeonFlag;
        // Key "1" belongs to this getter and "2" to getFrameworkVersion; a dispatched result is
        // cast to String and returned in place of the literal.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (String) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return "0.0.1-alpha";
    }

    @NotNull
    public static final String getFrameworkVersion() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (String) iSurgeon.surgeon$dispatch("2", new Object[0]);
        }
        return "7.16.0";
    }
}
