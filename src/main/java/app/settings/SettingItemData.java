/*
 * Mutable description of one settings row, filled through setters and read by
 * SettingItemListBuilder. The builder turns the type byte into a concrete view class and the key
 * into lookups against a SettingItemProvider. The builder also attaches the data to its view, so a
 * later visibility refresh can find the optional VisibilityRule.
 */
package app.settings;

public class SettingItemData {
    private String title;
    private String value;
    private String tip;
    private String desc;
    /**
     * Selects the view class in SettingItemListBuilder.buildItems, for example 0 for a boolean
     * row, 1 for an arrow button and 9 for a line; values with no case there produce no view.
     */
    private byte type;
    /**
     * Identifies the row to SettingItemProvider and stays on the built view for later status and
     * value refreshes.
     */
    private int key;
    private String subtitle;
    private String iconUrl;
    private VisibilityRule visibilityRule;
    private SettingItemMarker scene;
    /**
     * Defaults to true; read by the builder only when no provider is set.
     */
    private boolean enabled = true;

    public String getDesc() {
        return desc;
    }

    public SettingItemMarker getScene() {
        return scene;
    }

    public int getKey() {
        return key;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public byte getType() {
        return type;
    }

    public String getTip() {
        return tip;
    }

    public String getValue() {
        return value;
    }

    public VisibilityRule getVisibilityRule() {
        return visibilityRule;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScene(SettingItemMarker scene) {
        this.scene = scene;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVisibilityRule(VisibilityRule visibilityRule) {
        this.visibilityRule = visibilityRule;
    }

    /**
     * Declares no methods, so any object can be stored as a row's scene.
     */
    public interface SettingItemMarker {

    }

    public interface SettingItemActionListener {
        void onAction();
    }

    /**
     * Implementations in this package return View.VISIBLE or View.GONE, which the builder passes
     * to the item view's setViewVisibility.
     */
    public interface VisibilityRule {
        int getVisibility();
    }
}
