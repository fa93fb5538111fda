/*
 * Implements LicenseEditCallback by posting messages on MessageBus rather than acting directly.
 * Opening the card edit window carries the edit parameters as the message object, and popping
 * sends an empty pop-window message.
 */
package com.alrivik.feature.study.main.license.model;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditController;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public class LicenseWindowHandler implements LicenseEditCallback {
    private static transient ISurgeon $surgeonFlag;
    
    @Override
    public void openCardEdit(LicenseCardEditController.EditParams onFinishAction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, onFinishAction});
            return;
        }
        // The two zero arguments carry no data; onFinishAction travels as the message object.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_LICENSE_CARD_EDIT_WINDOW, 0, 0, onFinishAction);
    }

    @Override
    public void popWindow(boolean animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, animation});
            return;
        }
        // The animation argument is not passed on, and the message carries no data.
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_POP_WINDOW);
    }
}
