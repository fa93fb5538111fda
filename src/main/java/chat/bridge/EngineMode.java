package chat.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

/**
 * Holds three fixed mode strings. Hook keys are "1" for none, "2" for ds and "3" for drs, which
 * differs from the getter order.
 */
public final class EngineMode {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    public static final EngineMode INSTANCE = new EngineMode();
    private static final String DRS_MODE = "drs";
    private static final String DS_MODE = "ds";
    private static final String NONE_MODE = "none";
    /** The mode chats opened from the home page start in; none until a tool sets it. */
    private volatile String current = NONE_MODE;

    /** The mode chats opened from the home page start in. */
    @NotNull
    public final String getCurrent() {
        return current;
    }

    /** Sets the mode from the home page's search tool ("ai_deep_think" ds, "ai_deep_think_pro" drs). */
    public final void setCurrentFromTool(String toolId) {
        if ("ai_deep_think_pro".equals(toolId)) {
            current = DRS_MODE;
        } else if ("ai_deep_think".equals(toolId)) {
            current = DS_MODE;
        } else {
            current = NONE_MODE;
        }
    }

    @NotNull
    public final String getNoneMode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return NONE_MODE;
    }

    @NotNull
    public final String getDrsMode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (String) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return DRS_MODE;
    }

    @NotNull
    public final String getDsMode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (String) iSurgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return DS_MODE;
    }
}
