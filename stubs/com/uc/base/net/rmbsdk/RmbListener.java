/*
 * Stand-in for the RMB push channel SDK's connection listener (com.uc.base.net.rmbsdk), which no
 * public registry serves. Channel states: 0 offline, 1 online.
 */
package com.uc.base.net.rmbsdk;

import java.util.HashMap;

public interface RmbListener {
    void onPingRtt(int rtt);

    void onChannelInfo(boolean isConnected, String channel);

    void onStat(String key, HashMap<String, String> stat);

    void onChannelStateChange(int channelState);
}
