/*
 * Stand-in for the push SDK's per-business handler (com.uc.push.export), which no public registry serves.
 */
package com.uc.push.export;

import com.uc.push.data.PushMsg;

public interface PushHandler {
    void handle(PushMsg msg);
}
