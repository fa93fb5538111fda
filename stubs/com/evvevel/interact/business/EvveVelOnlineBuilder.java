// Stand-in for the live interaction SDK (business): puts a online room together from the app's room
// view, controllers and adapters. The stand-in reaches no live service, so the room it builds stays
// idle: buildRoomView hands back the room view as it was given.
package com.evvevel.interact.business;

import android.content.Context;

import com.evvevel.interact.business.controller.EvveVelBaseBusinessController;
import com.evvevel.interact.business.live.EvveVelRoomView;
import com.evvevel.interact.framework.adapter.rmb.IEvveVelRmbAdapter;
import com.evvevel.interact.framework.adapter.web.IULiveWebViewCreator;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public class EvveVelOnlineBuilder {

    private final Context context;
    private EvveVelRoomView roomView;
    private EvveVelBaseController roomController;
    private IULiveWebViewCreator webViewCreator;
    private EvveVelBaseBusinessController businessController;
    private IEvveVelRmbAdapter rmbAdapter;


    public EvveVelOnlineBuilder(Context context) {
        this.context = context;
    }

    public EvveVelOnlineBuilder setRoomView(EvveVelRoomView roomView) {
        this.roomView = roomView;
        return this;
    }

    public EvveVelOnlineBuilder setRoomViewController(EvveVelBaseController roomController) {
        this.roomController = roomController;
        return this;
    }

    public EvveVelOnlineBuilder setWebViewCreator(IULiveWebViewCreator webViewCreator) {
        this.webViewCreator = webViewCreator;
        return this;
    }

    public EvveVelOnlineBuilder setRmbAdapter(IEvveVelRmbAdapter rmbAdapter) {
        this.rmbAdapter = rmbAdapter;
        return this;
    }

    public EvveVelOnlineBuilder setBusinessController(EvveVelBaseBusinessController businessController) {
        this.businessController = businessController;
        return this;
    }

    public EvveVelRoomView buildRoomView() {
        return roomView;
    }
}
