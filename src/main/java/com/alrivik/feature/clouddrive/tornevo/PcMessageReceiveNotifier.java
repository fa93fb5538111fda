package com.alrivik.feature.clouddrive.tornevo;

import com.ucweb.common.util.msg.NotificationDef;

import messaging.NotificationCenter;

/**
 * Tells the page in front that messages from the computer came in: the cloud drive controller
 * hears N_ON_RECEIVE_PC_MUTUAL_MESSAGE and fetches and shows them in the way of the current page.
 */
public final class PcMessageReceiveNotifier implements Runnable {
    @Override
    public void run() {
        NotificationCenter.getInstance().broadcast(NotificationDef.N_ON_RECEIVE_PC_MUTUAL_MESSAGE);
    }
}
