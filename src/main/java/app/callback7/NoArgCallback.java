/*
 * A locator.BaseView listener with a single cancel notification that takes no arguments.
 */
package app.callback7;

/**
 * 无参回调接口。
 */
public interface NoArgCallback extends locator.BaseView {
    void onCancel();
}
