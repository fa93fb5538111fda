/*
 * Answers the top-window query sent from SgiFeedController.onWebPageStarted: when the reported top
 * window is the very same object as the stored feed window, it asks the message bus for a
 * crash-recovery info update.
 */
package app.searchweb.sgifeed;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.sigfeed.SgiFeedWebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class TopWindowCallback implements ValueCallback {
    public final SgiFeedWebWindow window;

    public TopWindowCallback(SgiFeedWebWindow sgiFeedWebWindow) {
        this.window = sgiFeedWebWindow;
    }

    @Override
    public final void onReceiveValue(Object value) {
        if (((AbsWindow) value) == this.window) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_UPDATE_CRASH_RECOVERY_INFO);
        }
    }
}
