/*
 * Contract for receiving eight independent boolean view-state flags, each through its own setter;
 * implementers decide what each flag affects.
 */
package app.webview2;

public interface FlagSetter {
    void setEnabled(boolean enabled);
    void setVisible(boolean visible);
    void setLoading(boolean loading);
    void setMuted(boolean muted);
    void setLocked(boolean locked);
    void setChecked(boolean checked);
    void setSelected(boolean selected);
    void setExpanded(boolean expanded);
}
