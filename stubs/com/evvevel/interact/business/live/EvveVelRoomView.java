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
}
