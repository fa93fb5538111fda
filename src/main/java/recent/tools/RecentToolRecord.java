/*
 * Mutable bean for one tool's usage history. RecentToolsRecordDao fills it from the tools_use
 * table, and saveRecord takes it back to insert or update. Only id, toolId, the use count, the
 * times and the pin fields are persisted. toolUrl, toolName and toolPath have no table columns, so
 * records read back through the DAO leave them null.
 */
package recent.tools;

/**
 * 最近用过的工具使用记录
 */
public class RecentToolRecord {

    /**
     * Row primary key, set only when the DAO reads a row; saveRecord never writes it, so SQLite
     * assigns it on insert.
     */
    private int id;

    //工具id
    private String toolId;

    //工具url
    private String toolUrl;

    //工具名称
    private String toolName;

    //工具图标地址
    private String toolPath;

    //使用次数
    private int useCount;

    //最后使用时间
    private long lastUseTime;

    //第一次使用时间
    private long firstUseTime;

    //是否固定
    private boolean pinned;

    //固定时间
    private long pinTime;

    public long getFirstUseTime() {
        return firstUseTime;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public long getPinTime() {
        return pinTime;
    }

    public String getToolName() {
        return toolName;
    }

    public String getToolId() {
        return toolId;
    }

    public String getToolUrl() {
        return toolUrl;
    }

    public String getToolPath() {
        return toolPath;
    }

    public int getUseCount() {
        return useCount;
    }

    /**
     * Persisted as pin_state 1 or 0, and getAll lists pinned records ahead of unpinned ones.
     */
    public boolean isPinned() {
        return pinned;
    }

    public void setFirstUseTime(long firstUseTime) {
        this.firstUseTime = firstUseTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    public void setToolUrl(String toolUrl) {
        this.toolUrl = toolUrl;
    }

    public void setToolPath(String toolPath) {
        this.toolPath = toolPath;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    @Override
    public String toString() {
        // Omits toolUrl, toolName and toolPath, so two records that differ only in those print the
        // same.
        return "RecentToolRecord{" +
                "id=" + id +
                ", tooId='" + toolId + '\'' +
                ", useCount=" + useCount +
                ", lastUseTime=" + lastUseTime +
                ", firstUseTime=" + firstUseTime +
                ", pinned=" + pinned +
                ", pinTime=" + pinTime +
                '}';
    }
}
