package ui.listener;

/**
 * 一个简单的接口，用于持有监听器回调。
 */
public interface ListenerHolder {

    /**
     * 设置监听器回调函数。
     *
     * @param listener 实现了 `ListenerCallback` 接口的监听器对象。
     */
    void setListener(ListenerCallback listener);
}
