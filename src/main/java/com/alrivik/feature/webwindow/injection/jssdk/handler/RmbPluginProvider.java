/*
 * Resolves the plugin for a window id by asking the message bus for the web window with that id.
 * The async handler is handed on inside an RmbPluginWindowCallback, and nothing is returned here.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.net.unet.RmbJsHandler;
import com.uc.base.net.unet.RmbJsManager;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

public final class RmbPluginProvider implements RmbJsManager.RmbJsPluginProvider {
    @Override // com.uc.base.net.unet.RmbJsManager.RmbJsPluginProvider
    public final void getRmbJsPluginByWindowId(int i, RmbJsHandler.AsyncHandler asyncHandler) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_WEBWINDOW_BY_ID, i, 0, new RmbPluginWindowCallback(asyncHandler));
    }
}
