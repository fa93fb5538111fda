/*
 * Runnable that pulls the message-center notification status on whatever thread runs it.
 */
package com.bririlin.clouddrive.homepage.maintab;

import com.alrivik.feature.clouddrive.message.MessageCenterNotify;

public final class MainTabMessageTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        MessageCenterNotify.pullNotifyStatus();
    }
}
