package ui.listener;

/**
 * 一个简单的回调接口，用于在事件发生时通知监听器。
 */
public interface ListenerCallback {

    /**
     * 回调方法，在事件发生时调用。
     */
    void onCallback();
}
