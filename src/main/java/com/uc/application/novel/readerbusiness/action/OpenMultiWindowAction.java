package com.uc.application.novel.readerbusiness.action;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import reader.business.ReaderBusinessController;

public class OpenMultiWindowAction extends ReaderAction {
    public OpenMultiWindowAction(ReaderBusinessController readerBusinessController) {
        super(readerBusinessController);
    }

    @Override
    public void execute(Object obj) {
        // Only posts OPEN_MULTI_WINDOW_PAGE on the message bus. The argument and the controller
        // are not used.
        MessageBus.getInstance().sendMessage(MessageDef.OPEN_MULTI_WINDOW_PAGE);
    }
}
