package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * biz.openAiTaskPanel / closeAiTaskPanel: on the search web window the page lives in, shows the AI
 * task float panel (the task entry, its initial x / y margins in dp, the server id of the task
 * page) or closes it. Other windows have no such panel.
 */
final class AiTaskPanelToggle implements ValueCallback<AbsWindow> {
    private final String entry;
    private final int x;
    private final int y;
    private final boolean open;
    private final String serverId;

    AiTaskPanelToggle(String entry, int x, int y, boolean open, String serverId) {
        this.entry = entry;
        this.x = x;
        this.y = y;
        this.open = open;
        this.serverId = serverId;
    }

    @Override
    public void onReceiveValue(AbsWindow window) {
        if (!(window instanceof BaseSearchWebWindow)) {
            return;
        }
        BaseSearchWebWindow searchWindow = (BaseSearchWebWindow) window;
        if (open) {
            searchWindow.showAiAgentTaskPanel(entry, x, y, serverId);
        } else {
            searchWindow.closeFloatPanel();
        }
    }
}
