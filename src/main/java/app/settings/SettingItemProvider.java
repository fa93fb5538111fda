package app.settings;

/**
 * Supplies the live enabled status and value for a setting key.
 */
public interface SettingItemProvider {

    boolean getSettingItemStatus(int key);

    String getSettingItemValue(int key);

}
