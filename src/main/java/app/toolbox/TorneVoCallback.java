/*
 * Shares the current window's URL to chat from the toolbox. A null window is ignored. Otherwise it
 * records tool 80, stores a boolean flag as true in KeyValueStore and calls
 * TorneVoManager.shareLinkToChat with a TorneVoCallbackImpl.
 */
package app.toolbox;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.tornevo.TorneVoManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.sniffer.tools.RecentToolsManager;
import fv2.KeyValueStore;
import transfer.TorneVoCallbackImpl;

public final class TorneVoCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        if (absWindow != null) {
            RecentToolsManager.saveUseTool(80);
            KeyValueStore.putBoolean("AFC1B2D0B6C593802D9286C0FDCCCD7B", true);
            TorneVoManager.shareLinkToChat(absWindow.getUrl(), "toolbox_url", true, new TorneVoCallbackImpl());
        }
    }
}
