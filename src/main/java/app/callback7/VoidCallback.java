/*
 * A locator.BaseView listener told, without any arguments, that work has completed.
 */
package app.callback7;

/**
 * 无参无返回值回调。
 */
public interface VoidCallback extends locator.BaseView {
    void onComplete();
}
