/*
 * Opens live rooms and keeps at most one room loaded ahead of time. A room opened with the same
 * LiveEnterParam as the preloaded one takes that window over; any other param gets a new room, and
 * the preloaded room stays. Opening a room closes the room shown before. Screen lock and another
 * video's start pause the shown room; unlock and login or logout resume it.
 */
package com.alrivik.feature.evvevel;

import android.os.Message;

import com.alrivik.feature.evvevel.pull.EvveVelRoomWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import livebiz.LiveEnterParam;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

/**
 * Opens live rooms (MSG_EVVEVEL_OPEN_ROOM with the LiveEnterParam of the room), keeps one room
 * loaded ahead of time (MSG_EVVEVEL_PRELOAD_ROOM) until it is opened or dropped
 * (MSG_EVVEVEL_PRELOAD_ROOM_DISCARD), and pauses the open room while the screen is locked or
 * another video starts.
 */
public class EvveVelController extends BaseController implements WindowCallBacks {

    /**
     * The room shown now; openRoom sets it and closeRoom clears it only when that room is closed.
     */
    private EvveVelRoomWindow mRoom;
    /**
     * The preloaded room and its param are set and cleared together, so a match in openRoom always
     * has a window to take.
     */
    private EvveVelRoomWindow mPreloadedRoom;
    private LiveEnterParam mPreloadedParam;

    @Override
    public void onMessage(int what, Message msg) {
        Object obj = msg == null ? null : msg.obj;
        if (what == MessageDef.MSG_EVVEVEL_OPEN_ROOM) {
            if (obj instanceof LiveEnterParam) {
                openRoom((LiveEnterParam) obj);
            }
        } else if (what == MessageDef.MSG_EVVEVEL_PRELOAD_ROOM) {
            if (obj instanceof LiveEnterParam && getContext() != null) {
                // The earlier preloaded room is recycled first, so only one is kept.
                discardPreloaded();
                EvveVelRoomWindow room = createRoom();
                room.startLiveRoom((LiveEnterParam) obj, true);
                mPreloadedRoom = room;
                mPreloadedParam = (LiveEnterParam) obj;
            }
        } else if (what == MessageDef.MSG_EVVEVEL_PRELOAD_ROOM_DISCARD) {
            discardPreloaded();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        EvveVelRoomWindow room = mRoom;
        // Only the shown room follows these notifications; a preloaded room is neither paused nor
        // resumed.
        if (room == null) {
            return;
        }
        if (what == NotificationDef.N_SCREEN_LOCK || what == NotificationDef.N_ON_VIDEO_PLAYER_START) {
            room.onPause();
        } else if (what == NotificationDef.N_SCREEN_UNLOCK) {
            room.onResume();
        } else if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS || what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            // Resuming sends the room the new account state.
            room.onResume();
        }
    }

    private void openRoom(LiveEnterParam param) {
        WindowManager2 wm = getWindowManager();
        if (wm == null) {
            return;
        }
        EvveVelRoomWindow room = null;
        // equals decides the reuse; a room preloaded for another param stays until discarded or
        // replaced.
        if (mPreloadedRoom != null && param.equals(mPreloadedParam)) {
            room = mPreloadedRoom;
            mPreloadedRoom = null;
            mPreloadedParam = null;
        }
        if (room == null) {
            room = createRoom();
            room.startLiveRoom(param, false);
        }
        // The same window can come back here; closing it would recycle the room about to be shown.
        if (mRoom != null && mRoom != room) {
            closeRoom(mRoom);
        }
        mRoom = room;
        room.setWindowCallBacks(this);
        wm.pushWindow(room, true);
        room.onShow();
    }

    private EvveVelRoomWindow createRoom() {
        // The one-slot array lets the exit callback refer to the room that is still being built in
        // the same statement.
        final EvveVelRoomWindow[] holder = new EvveVelRoomWindow[1];
        EvveVelRoomWindow room = new EvveVelRoomWindow(getContext(), () -> closeRoom(holder[0]));
        holder[0] = room;
        return room;
    }

    private void closeRoom(EvveVelRoomWindow room) {
        if (room == null) {
            return;
        }
        room.onExit2();
        room.onRecycle();
        if (getWindowManager() != null) {
            getWindowManager().removeWindow(room, true);
        }
        // A room that is not the shown one can be closed by its exit callback, and then mRoom is
        // left as it is.
        if (mRoom == room) {
            mRoom = null;
        }
    }

    private void discardPreloaded() {
        if (mPreloadedRoom != null) {
            mPreloadedRoom.onRecycle();
            mPreloadedRoom = null;
            mPreloadedParam = null;
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Down and up are both consumed, but only the up closes the room, so one press
                // closes it once.
                closeRoom(mRoom);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        closeRoom(mRoom);
    }
}
