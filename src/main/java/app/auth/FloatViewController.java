/*
 * Controls a floating view's lifecycle (show, hide, destroy) and feeds it data and a ConfigItem.
 */
package app.auth;

public interface FloatViewController {
    void destroy();

    void hide();

    boolean isEnabled();

    void setConfig(ConfigItem item);

    void setData(FloatData data);

    void show();
}
