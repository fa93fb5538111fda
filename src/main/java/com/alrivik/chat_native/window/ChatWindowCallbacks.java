package com.alrivik.chat_native.window;

/**
 * 窗口相关的事件回调
 */
public interface ChatWindowCallbacks {

    /**
     * 窗口显示
     */
    void onShow();
    /**
     * 窗口隐藏
     */
    void onHide();
    /**
     * 窗口销毁
     */
    void onDestroy();
    /**
     * 窗口暂停
     */
    void onPause();
    /**
     * 窗口恢复
     */
    void onResume();
    /**
     * 窗口应用的窗口模式改变时响应
     */
    void onWindowModeChanged(int newMode);
    /**
     * 处理返回键事件
     */
    boolean handleKeyBack();
    /**
     * 收起键盘
     */
    void hideKeyboard();
    /**
     * 关闭输入区弹出的面板
     */
    void closePopups();
    /**
     * 打开会话列表
     */
    void openSessionList();
    /**
     * 开始新会话
     */
    void startNewSession();
    /**
     * 打开搜索
     */
    void openSearch();
    /**
     * 标题点击
     */
    void onTitleClick(Object payload);
}
