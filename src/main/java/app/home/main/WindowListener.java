/*
 * Lifecycle and event callbacks that a home page view receives from its window: page shown, hidden
 * and resumed, messages, page parameters, display changes, key events, window pop and presenter
 * attachment.
 */
package app.home.main;

import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import locator.BaseView;

/**
 * @description: 视图生命周期、事件监听
 */
public interface WindowListener {

    /**
     * The shown and hidden callbacks both pass the homepage presenter, which is marked non-null.
     */
    void onPageShown(@NonNull com.meltabex.homepage.HomePresenter presenter);

    void onHandleMessage(int msgId, Message msg);

    /**
     * 收到页面参数
     */
    void onReceiveParams(@Nullable HashMap<String, Object> map);

    void onDisplayChanged(DisplayMetrics displayMetrics);

    void onPageHidden(@NonNull com.meltabex.homepage.HomePresenter presenter);

    /**
     * 处理按键事件
     */
    boolean onWindowKeyEvent(AbsWindow absWindow, int key, KeyEvent event);

    /**
     * 窗口被弹出
     */
    void onWindowPop();

    void onPresenterAttached(BaseView view);

    void onPageResumed();
}
