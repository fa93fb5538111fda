/*
 * Holds five nullable display values (title, subtitle, hint, action text and visibility) behind
 * plain getters and setters. Each accessor first asks InstrumentAPI.support whether the Surgeon
 * hook takes that accessor's id. If it does, the call goes to surgeon$dispatch instead of the
 * field. Getters use the odd ids 1, 3, 5, 7 and 9, and each setter uses the next even id, so title
 * is 1 and 2 and subtitle is 3 and 4. No accessor synchronises or validates its value.
 */
package chat.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.Nullable;

public final class DisplayState {
    private static transient ISurgeon $surgeonFlag;
    @Nullable
    private String actionText;

    @Nullable
    private String hint;

    @Nullable
    private String subtitle;

    @Nullable
    private String title;

    /**
     * Boxed so that null stays distinct from false; unboxing a null value throws
     * NullPointerException, so callers must check before using it as a boolean.
     */
    @Nullable
    private Boolean visible;

    @Nullable
    public final String getTitle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            // The dispatch result is cast to String, so a hook must return a String or null or
            // this line throws ClassCastException; the other getters cast the same way to their
            // own types.
            return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.title;
    }

    @Nullable
    public final String getHint() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (String) iSurgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.hint;
    }

    @Nullable
    public final String getActionText() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (String) iSurgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.actionText;
    }

    @Nullable
    public final Boolean getVisible() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return (Boolean) iSurgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return this.visible;
    }

    @Nullable
    public final String getSubtitle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (String) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.subtitle;
    }

    public final void setTitle(@Nullable String title) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            // When the hook handles the call the method returns here, so the field keeps its
            // previous value unless the hook itself changes it; every setter follows this pattern.
            iSurgeon.surgeon$dispatch("2", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    public final void setHint(@Nullable String hint) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, hint});
            return;
        }
        this.hint = hint;
    }

    public final void setActionText(@Nullable String actionText) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this, actionText});
            return;
        }
        this.actionText = actionText;
    }

    public final void setVisible(@Nullable Boolean visible) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, visible});
            return;
        }
        this.visible = visible;
    }

    public final void setSubtitle(@Nullable String subtitle) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, subtitle});
            return;
        }
        this.subtitle = subtitle;
    }
}
