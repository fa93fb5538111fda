/*
 * Keeps push message parsers keyed by message style in one shared instance. findParser looks up
 * the message's style and returns null for any style not registered. Only style 1 is ever
 * registered, and only once registerStyleOneParser has been called.
 */
package app.push;

import android.content.Context;

import com.uc.push.data.PushMsg;
import com.uc.push.export.PushMsgParser;
import com.uc.push.parser.StyleOneMsgParser;

import java.util.HashMap;

public class PushParserRegistry {
    private static PushParserRegistry instance = new PushParserRegistry();
    private HashMap<Integer, PushMsgParser> parsers = new HashMap();
    private Context context;

    public static PushParserRegistry getInstance() {
        return instance;
    }

    public PushMsgParser findParser(PushMsg msg) {
        return parsers.get(msg.style);
    }

    public void registerStyleOneParser(Context context, String appKey, int channel) {
        this.context = context;
        StyleOneMsgParser styleOneParser = new StyleOneMsgParser(context, appKey, channel);
        // A second call replaces the style 1 parser with a freshly built one.
        parsers.put(1, styleOneParser);
    }
}
