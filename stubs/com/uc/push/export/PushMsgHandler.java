/*
 * Stand-in for the push SDK's message handler (com.uc.push.export), which no public registry serves.
 */
package com.uc.push.export;

import com.uc.push.data.PushMsg;

public interface PushMsgHandler {
    void onPushMsg(PushMsg msg);
}
