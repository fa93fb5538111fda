/*
 * Holds one import entry: title and icon resource id are fixed at construction, while url and type
 * are set later through setters that return this for chaining.
 */
package app.scan;

public class ScanImportItem {
    /**
     * url and type stay null until their setters are called.
     */
    private String url;
    private String type;
    private final String title;
    private final int icon;

    public ScanImportItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public int getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return false;
    }

    public ScanImportItem setUrl(String url) {
        this.url = url;
        return this;
    }

    public ScanImportItem setType(String type) {
        this.type = type;
        return this;
    }
}
