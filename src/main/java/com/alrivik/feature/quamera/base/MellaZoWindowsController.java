package com.alrivik.feature.quamera.base;

import android.os.Message;

import com.talvovex.wellevex2.WelleVex2PanelWindow;
import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

/**
 * The AI picture pages' controller, registered by the AI studio's message router. The new AI
 * picture panel is the studio's generation panel: it opens through MellaZoPanelNavigateManger
 * (msg.obj the jump data) and is dismissed by popping the panel window when it is on top. Back and
 * close pop the page on top. The mid, result and history pages and the deletion of a result record
 * have no window in this program, so those messages change nothing.
 */
public class MellaZoWindowsController extends BaseController {

    @Override
    public void onMessage(int msgId, Message msg) {
        switch (msgId) {
            case MessageDef.MSG_OPEN_NEW_AI_PIC_PANEL:
                // A payload that is not jump data opens the panel with empty jump data.
                MellaZoPanelNavigateManger.openPanel(msg.obj instanceof MellaZoJumpData ? (MellaZoJumpData) msg.obj : null);
                break;
            case MessageDef.MSG_DISMISS_NEW_AI_PIC_PANEL: {
                AbsWindow current = getWindowManager().getCurrentWindow();
                if (current instanceof WelleVex2PanelWindow) {
                    getWindowManager().popWindow(true);
                }
                break;
            }
            case MessageDef.MSG_ON_AI_PIC_PAGE_BACK:
            case MessageDef.MSG_ON_CLOSE_AI_PIC_PAGE:
                getWindowManager().popWindow(true);
                break;
            default:
                break;
        }
    }
}
