// Stand-in for the live interaction SDK (business): puts a playback room together from the app's room
// view, controllers and adapters. The stand-in reaches no live service, so the room it builds stays
// idle: buildRoomView hands back the room view as it was given.
package com.evvevel.interact.business;

import android.content.Context;

import com.evvevel.interact.business.controller.EvveVelBaseBusinessController;
import com.evvevel.interact.business.live.EvveVelRoomView;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackMessageController;
import com.evvevel.interact.framework.adapter.vps.IEvvevelVpsAdapter;
import com.evvevel.interact.framework.adapter.web.IULiveWebViewCreator;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public class EvveVelPlaybackBuilder {

    private final Context context;
    private EvveVelRoomView roomView;
    private EvveVelBaseController roomController;
    private IULiveWebViewCreator webViewCreator;
    private EvveVelBaseBusinessController businessController;
    private EvveVelPlaybackMessageController messageController;
    private IEvvevelVpsAdapter vpsAdapter;

    public EvveVelPlaybackBuilder(Context context) {
        this.context = context;
    }

    public EvveVelPlaybackBuilder setRoomView(EvveVelRoomView roomView) {
        this.roomView = roomView;
        return this;
    }

    public EvveVelPlaybackBuilder setRoomViewController(EvveVelBaseController roomController) {
        this.roomController = roomController;
        return this;
    }

    public EvveVelPlaybackBuilder setWebViewCreator(IULiveWebViewCreator webViewCreator) {
        this.webViewCreator = webViewCreator;
        return this;
    }

    public EvveVelPlaybackBuilder setBusinessController(EvveVelBaseBusinessController businessController) {
        this.businessController = businessController;
        return this;
    }

    public EvveVelPlaybackBuilder setMessageController(EvveVelPlaybackMessageController messageController) {
        this.messageController = messageController;
        return this;
    }

    public EvveVelPlaybackBuilder setVpsAdapter(IEvvevelVpsAdapter vpsAdapter) {
        this.vpsAdapter = vpsAdapter;
        return this;
    }

    public EvveVelRoomView buildRoomView() {
        return roomView;
    }
}
