/*
 * Lists the window-level hooks a home page piece gets from its host: attach and detach with the
 * host, incoming parameters and messages, display metric changes, key events, the window being
 * popped, and a final release. The presenter arrives separately through setPresenter.
 */
package app.homepage;

import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltabex.homepage.HomePageHost;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import page.PageComponent;

public interface HomeWindowCallbacks {
    void onAttach(@NonNull HomePageHost host);

    /**
     * The parameter map may be null, as the annotation allows.
     */
    void onParamsReceived(@Nullable HashMap<String, Object> params);

    void onMessage(int tag, Message msg);

    void setPresenter(PageComponent presenter);

    void onMetricsChanged(DisplayMetrics metrics);

    void onDetach(@NonNull HomePageHost host);

    boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event);

    void onWindowPop();

    void onRelease();
}
