/*
 * Asks the message center to pull its notification status each time it is run.
 */
package com.bririlin.clouddrive.homepage.maintab;

import com.alrivik.feature.clouddrive.message.MessageCenterNotify;

public final class MessagePollTask implements Runnable {
    @Override
    public final void run() {
        MessageCenterNotify.pullNotifyStatus();
    }
}
