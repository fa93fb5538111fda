/*
 * Casts the callback value to Boolean and sends a request for the current top web window. The
 * request carries a ToolboxButtonReporter built from the stored toolbar item and that Boolean.
 */
package app.webstat;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.ToolbarItemView;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class ToolbarStateCallback implements ValueCallback {
    public final ToolbarItemView toolbarItem;

    public ToolbarStateCallback(com.alrivik.feature.webwindow.ToolbarItemView toolbarItem) {
        this.toolbarItem = toolbarItem;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new ToolboxButtonReporter(this.toolbarItem, (Boolean)value));
    }
}
