/*
 * Mutable EventResult record holding a title, count, label, priority and attribute map, each set
 * and read through plain accessors.
 */
package app.model2;

import java.util.Map;

public class ConfigRecord extends BaseRecord {

    private String title;

    private int count;

    private String label;

    /**
     * Stored and returned as the same reference with no copy, so changes a caller makes after
     * setAttributes show through getAttributes.
     */
    private Map<String, Object> attributes;

    private int priority;


    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public int getPriority() {
        return priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
