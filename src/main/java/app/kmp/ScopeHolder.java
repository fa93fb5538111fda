/*
 * Holds the app-wide coroutine scope, taken once from AppContextProvider when the class
 * initializes. getScope returns that stored scope unless the $surgeonFlag hook supports key "1",
 * in which case whatever the hook dispatches is returned instead.
 */
package app.kmp;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.kmp_base.AppContextProvider;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

public final class ScopeHolder {
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    private static final CoroutineScope scope;

    static {
        scope = AppContextProvider.getAppScope();
    }

    @NotNull
    public static final CoroutineScope getScope() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (CoroutineScope) iSurgeon.surgeon$dispatch("1", new Object[0]);
        }
        return scope;
    }
}
