/*
 * A locator.BaseView listener that is notified with one boolean status value.
 */
package app.callback7;

/**
 * 接收布尔值回调。
 */
public interface BoolCallback extends locator.BaseView {
    void onStatusChanged(boolean status);
}
