package hx1;

import androidx.annotation.NonNull;

/**
 * A tool shown in the recent page's tool grid: its id, name, icon and the url it opens, whether
 * the user pinned it (and when), and how often and when it was last used.
 */
public class RecentToolItem {

    private String toolId;
    private String name;
    private String iconUrl;
    private String jumpUrl;
    private boolean pinned;
    private long pinTime;
    private int useCount;
    private long lastUseTime;

    public RecentToolItem() {
    }

    public RecentToolItem(String toolId, String name, String iconUrl, String jumpUrl) {
        this.toolId = toolId;
        this.name = name;
        this.iconUrl = iconUrl;
        this.jumpUrl = jumpUrl;
    }

    public String getToolId() {
        return toolId;
    }

    /** Same as {@link #getToolId()}. */
    public String getId() {
        return toolId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /** Same as {@link #getJumpUrl()}. */
    public String getUrl() {
        return jumpUrl;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public long getPinTime() {
        return pinTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "RecentToolItem{toolId=" + toolId + ", name=" + name + ", pinned=" + pinned
                + ", useCount=" + useCount + "}";
    }
}
