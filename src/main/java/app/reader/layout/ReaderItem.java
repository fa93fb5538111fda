/*
 * Base for reader items. Each subclass passes a fixed type (1 button, 2 section, 3 action), order
 * drives OrderComparator sorting, and key is left for callers.
 */
package app.reader.layout;

public abstract class ReaderItem {

    private int type = -1;
    private int order;
    protected String key;

    public ReaderItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public String getKey() {
        return key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
