/*
 * Default push handler: looks up a parser for the message in the registry and parses it, while
 * messages without a matching parser are dropped.
 */
package app.push;

import com.uc.push.data.PushMsg;
import com.uc.push.export.PushHandler;
import com.uc.push.export.PushMsgParser;

public class PushReceiver implements PushHandler {
    @Override
    public void handle(PushMsg pushMsg) {
        PushMsgParser parser = PushParserRegistry.getInstance().findParser(pushMsg);
        if (parser != null) {
            parser.parse(pushMsg);
        }
    }
}
