/*
 * Stand-in for a shrunk listener interface of the push SDK (com.uc.push.export), which no public
 * registry serves: told of each message that arrives.
 */
package com.uc.push.export;

import com.uc.push.data.PushMsg;

public interface a_2 {
    void a(PushMsg msg);
}
