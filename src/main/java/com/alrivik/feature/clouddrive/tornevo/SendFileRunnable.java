/*
 * Runnable that sends one file message through the GroupManager singleton, wrapping it in a
 * one-element list and passing true and the extras map given at construction.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.elmeza.group.GroupManager;
import com.elmeza.group.model.SendFileMessageData;

import java.util.Collections;
import java.util.HashMap;

public final class SendFileRunnable implements Runnable {
    public void run() {
            // Collections.singletonList gives an immutable list that holds exactly this message.
            GroupManager.getInstance().sendMessages(Collections.singletonList(this.messageData), true, this.extras);
    }
    public final HashMap extras;
    public final SendFileMessageData messageData;

    public SendFileRunnable(SendFileMessageData messageData, HashMap extras) {
        this.messageData = messageData;
        this.extras = extras;
    }
}
