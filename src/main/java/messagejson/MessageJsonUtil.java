package messagejson;

import com.alibaba.fastjson.JSONArray;
import com.elmeza.group.model.MessageData;

import java.util.List;

/** Turns group chat messages into the JSON text the flutter side gets with message events. */
public final class MessageJsonUtil {

    private MessageJsonUtil() {
    }

    /**
     * The messages as a JSON array text, each as its {@code toJson()} form. An entry that is no
     * message or fails to convert is left out; a null list gives "[]".
     */
    public static String toJsonString(List<?> messages) {
        JSONArray array = new JSONArray();
        if (messages != null) {
            for (Object item : messages) {
                if (!(item instanceof MessageData)) {
                    continue;
                }
                try {
                    array.add(((MessageData) item).toJson());
                } catch (Exception e) {
                    // left out, like any message that cannot be converted
                }
            }
        }
        return array.toJSONString();
    }
}
