package app.kmp;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.kmp_base.AppContextProvider;

import kotlinx.coroutines.g0;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the app-wide coroutine scope, read once when the class is first loaded.
 */
public final class ScopeHolder {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    private static final g0 scope;

    static {
        scope = AppContextProvider.getAppScope();
    }

    @NotNull
    public static final g0 getScope() {
        ISurgeon iSurgeon = $surgeonFlag;
        // When the instrumentation hook supports id "1", its result is returned instead of the
        // cached scope.
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (g0) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return scope;
    }
}
