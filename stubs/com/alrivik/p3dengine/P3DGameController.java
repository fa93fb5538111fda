/*
 * Stand-in for the controller of the P3D game engine module (com.alrivik.p3dengine), whose
 * engine no public registry serves. This build has no P3D engine, so no game window opens and no
 * game is embedded: the controller takes the messages it is registered for and logs the requests
 * it cannot serve, so the code that registers it runs.
 */
package com.alrivik.p3dengine;

import android.os.Message;
import android.util.Log;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

public class P3DGameController extends BaseController {

    private static final String TAG = "P3DGameController";

    @Override
    public void onMessage(int msgId, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        if (msgId == MessageDef.MSG_OPEN_P3D_GAME_WINDOW) {
            Log.w(TAG, "no P3D engine in this build; game window not opened: " + obj);
        } else if (msgId == MessageDef.MSG_INIT_EMBED_P3D_GAME) {
            Log.w(TAG, "no P3D engine in this build; embedded game not started: " + obj);
        } else if (msgId == MessageDef.MSG_DESTROY_EMBED_P3D_GAME) {
            Log.i(TAG, "no embedded game to destroy: " + obj);
        }
    }

    @Override
    public void onNotification(int notifyId, Message msg) {
        // Foreground changes matter only to a running game, and none runs without the engine.
    }
}
