/*
 * Stand-in for the RMB push channel SDK's message listener (com.uc.base.net.rmbsdk), which no
 * public registry serves.
 */
package com.uc.base.net.rmbsdk;

public interface RmbMessageListener {
    void onReceivedData(RmbMessageData data);
}
