/*
 * Supplies the default style for each title bar component. The agent menu, history and new-session
 * getters fall back to their DEFAULT constant, and the agent center getter falls back to HIDE.
 * Before falling back, each getter asks the static ISurgeon hook whether it handles that getter's
 * key and, if it does, returns the hook's result instead.
 */
package chat.titlebar;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.chat.component.AgentCenterStyle;
import com.alrivik.chat.component.AgentMenuStyle;
import com.alrivik.chat.component.HistoryStyle;
import com.alrivik.chat.component.NewSessionStyle;

import org.jetbrains.annotations.NotNull;

public final class AgentStylesKt {
    /**
     * Each getter reads this into a local once, so the support check and the dispatch use the same
     * instance.
     */
    private static transient ISurgeon $surgeonFlag;

    @NotNull
    public static final AgentMenuStyle getAgentMenuStyle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (AgentMenuStyle) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return AgentMenuStyle.DEFAULT;
    }

    @NotNull
    public static final HistoryStyle getHistoryStyle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (HistoryStyle) surgeon.surgeon$dispatch("2", new Object[0]);
        }
        return HistoryStyle.DEFAULT;
    }

    @NotNull
    public static final NewSessionStyle getNewSessionStyle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (NewSessionStyle) surgeon.surgeon$dispatch("3", new Object[0]);
        }
        return NewSessionStyle.DEFAULT;
    }

    @NotNull
    public static final AgentCenterStyle getAgentCenterStyle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (AgentCenterStyle) surgeon.surgeon$dispatch("4", new Object[0]);
        }
        // Unlike the other three getters, the fallback here hides the agent center instead of
        // using a DEFAULT constant.
        return AgentCenterStyle.HIDE;
    }
}
