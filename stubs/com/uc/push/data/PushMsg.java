/*
 * Stand-in for the push SDK's message model (com.uc.push.data), which no public registry serves:
 * the fields of one push message as the SDK delivers it and as its JSON body names them.
 */
package com.uc.push.data;

import java.util.Map;

public class PushMsg {
    public String msgId;
    public String agooMessageId;
    public String agooTaskId;
    public String channel;
    public String bus;
    public String cmd;
    public int style;
    public String openUrl;
    public String title;
    public String text;
    public String originContent;
    public Map<String, String> extraData;

    @Override
    public String toString() {
        return "PushMsg{msgId=" + msgId + ", bus=" + bus + ", cmd=" + cmd + ", style=" + style + ", channel=" + channel + "}";
    }
}
