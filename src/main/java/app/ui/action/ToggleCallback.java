/*
 * Item view that can be highlighted, locked or made compact.
 */
package app.ui.action;

public interface ToggleCallback extends l61.ItemView {

    public void setHighlighted(boolean isHighlighted);

    public void setLocked(boolean isLocked);

    public void setCompact(boolean isCompact);
}
