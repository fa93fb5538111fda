/*
 * Pairs an int key with a MessageHandler, and bases equality and hashing on the key plus the
 * handler's priority.
 */
package com.alrivik.feature.webwindow.messagemanage;

import androidx.annotation.Keep;

import messagehandler.MessageHandler;

@Keep
public class QueueData {
    public int hashCode;
    public MessageHandler iMsgHandler;

    public QueueData(int i, MessageHandler messageHandler) {
        this.hashCode = i;
        this.iMsgHandler = messageHandler;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        QueueData queueData = (QueueData) obj;
        // With no handler on this side, only the keys are compared.
        if (this.iMsgHandler == null) {
            return this.hashCode == queueData.hashCode;
        }
        return this.hashCode == queueData.hashCode &&
                this.iMsgHandler.priority() == queueData.iMsgHandler.priority();
    }

    @Override
    public int hashCode() {
        // Adds the priority to the key, so key 10 with priority 2 hashes to 12, matching the
        // fields that equals compares.
        return this.iMsgHandler == null ? this.hashCode : this.hashCode + this.iMsgHandler.priority();
    }
}
