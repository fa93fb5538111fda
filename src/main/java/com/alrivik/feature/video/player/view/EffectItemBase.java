package com.alrivik.feature.video.player.view;

/**
 * A side bar or effect panel item that can be active (its function is on) and selected (the
 * chosen one of a list), with a title.
 */
public class EffectItemBase extends SideBarItem {

    /** The title shown for the item. */
    public String title;
    /** Whether the item is the chosen one of its list. */
    public boolean selected;
    /** The string resource read out as the item's content description; -1 for none. */
    public int descriptionRes = -1;
    private boolean active;

    public EffectItemBase(int viewId) {
        super(viewId);
    }

    /** Whether the item's function is on (e.g. the cloud entry is highlighted). */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
