/*
 * Summarises an entry by type, title, count and priority, with an info map, timestamped through
 * BaseRecord. The info map is kept as the given reference, so changes to it after setInfo are seen
 * through getInfo. Strings and the map stay null until set, and count and priority stay zero.
 */
package model.info;

import java.util.Map;

public class SummaryInfo extends BaseRecord {
    private int count;
    private Map<String, Object> info;
    private int priority;
    private String title;
    private String type;

    public String getType() {
        return this.type;
    }

    public int getCount() {
        return this.count;
    }

    public String getTitle() {
        return this.title;
    }

    public Map<String, Object> getInfo() {
        return this.info;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setType(String type2) {
        this.type = type2;
    }

    public void setCount(int count2) {
        this.count = count2;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }

    public void setInfo(Map<String, Object> info2) {
        this.info = info2;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
