/*
 * Handles MSG_FLOW_ACT_MOVE_TO_BACK. It turns off touch on the window manager, forces portrait on
 * the current activity, moves that activity's task to the background and sets the manager's state
 * to 5.
 */
package com.alrivik.feature.answer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Message;

import com.alrivik.main.OrientationHelper2;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import appcontext.AppContextHolder;

public class FlowWindowProxyController extends BaseController {

    @Override
    public void onMessage(int messageType, Message msg) {
        switch (messageType) {
            case MessageDef.MSG_FLOW_ACT_MOVE_TO_BACK:
                getWindowManager().setTouchEnabled(false);
                Activity activity = (Activity) AppContextHolder.getCurrentActivity();
                // Portrait plus state 5 matches the branch of AnswerAssistManager's configuration
                // listener that shows both the float view and the card view.
                OrientationHelper2.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.moveTaskToBack(true);
                AnswerAssistManager.getInstance().setState(5);
                break;
        }
    }

    @Override
    public void onNotification(int messageType, Message msg) {
    }

}
