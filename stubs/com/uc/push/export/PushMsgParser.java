/*
 * Stand-in for the push SDK's message parser (com.uc.push.export), which no public registry
 * serves: a parser turns a message of its style into a notification or an action.
 */
package com.uc.push.export;

import com.uc.push.data.PushMsg;

public interface PushMsgParser {
    /** Parses the message into what the parser shows. */
    void parse(PushMsg msg);

    /** Handles a message that arrived while the app runs. */
    void handleMsg(PushMsg msg);
}
