/*
 * Runnable that sends one file message through GroupManager, using the overload that takes a list,
 * a boolean and a map; the flag and map come from the constructor.
 */
package com.alrivik.feature.clouddrive.tornevo;

import com.elmeza.group.GroupManager;
import com.elmeza.group.model.SendFileMessageData;

import java.util.Collections;
import java.util.HashMap;

public final class SendFileWithFlagRunnable implements Runnable {
    public void run() {
            GroupManager.getInstance().sendMessages(Collections.singletonList(this.messageData), this.extras, this.params);
    }
    /**
     * Holds the constructor's boolean flag, which is passed as the second argument of
     * sendMessages; the map is stored in params.
     */
    public final boolean extras;
    public final HashMap params;
    public final SendFileMessageData messageData;

    public SendFileWithFlagRunnable(SendFileMessageData messageData, boolean flag, HashMap params) {
        this.messageData = messageData;
        this.extras = flag;
        this.params = params;
    }
}
