/*
 * Handles a push message by asking the parser registry for a parser that matches it and passing
 * the message on; when no parser matches, the message is dropped.
 */
package app.push;

import com.uc.push.data.PushMsg;
import com.uc.push.export.PushMsgHandler;
import com.uc.push.export.PushMsgParser;

public class PushDispatcher implements PushMsgHandler {
    @Override
    public void onPushMsg(PushMsg msg) {
        PushMsgParser parser = PushParserRegistry.getInstance().findParser(msg);
        if (parser == null) {
            return;
        } else {
            parser.handleMsg(msg);
        }
    }
}
