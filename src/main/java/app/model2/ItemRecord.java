/*
 * Mutable EventResult record with title, count, label and attributes like ConfigRecord, minus
 * priority, plus a list of ContentInfo2.ContentItem entries.
 */
package app.model2;

import app.content.ContentInfo2;

import java.util.List;
import java.util.Map;

public class ItemRecord extends BaseRecord {

    private String title;
    /**
     * Set on its own rather than derived from items, so count and items.size() can disagree.
     */
    private int count;
    private String label;
    private Map<String, Object> attributes;
    /**
     * The items list and the attribute map are kept as the caller's references, with no copy in
     * either setter.
     */
    private List<ContentInfo2.ContentItem> items;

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

    public List<ContentInfo2.ContentItem> getItems() {
        return items;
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

    public void setItems(List<ContentInfo2.ContentItem> items) {
        this.items = items;
    }

}
