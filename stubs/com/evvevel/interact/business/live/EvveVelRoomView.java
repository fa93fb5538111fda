// Stand-in for the live interaction SDK (business.live): the view of a live room, holding the
// room's player and its interaction layer, which the app's room view adds.
package com.evvevel.interact.business.live;

import android.content.Context;
import android.widget.FrameLayout;

import com.evvevel.interact.business.interact.EvveVelH5InteractView;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;

public class EvveVelRoomView extends FrameLayout {

    protected IULivePlayer mPlayer;
    protected EvveVelH5InteractView mInteractView;

    public EvveVelRoomView(Context context) {
        super(context);
    }

    public IULivePlayer getPlayer() {
        return mPlayer;
    }

    public EvveVelH5InteractView getInteractView() {
        return mInteractView;
    }

    /**
     * A command to the room: 10001 starts the room's playback, 10002 stops it; false for another
     * command or a room without a player.
     */
    public boolean processCommand(int command, Object arg, Object result) {
        IULivePlayer player = mPlayer;
        if (player == null) {
            return false;
        }
        if (command == 10001) {
            player.play();
            return true;
        }
        if (command == 10002) {
            player.pause();
            return true;
        }
        return false;
    }

    /** Releases the room's player and takes its views away. */
    public void destroy() {
        IULivePlayer player = mPlayer;
        mPlayer = null;
        if (player != null) {
            player.destroy();
        }
        mInteractView = null;
        removeAllViews();
    }
}
