/*
 * A locator.BaseView listener that receives one list of untyped items when it is ready.
 */
package app.callback7;

import java.util.List;

/**
 * 接收列表回调。
 */
public interface ListCallback extends locator.BaseView {
    void onListReady(List<Object> items);
}
