/*
 * Sends reach events for shelf books, tab changes and resource display through ReachEventSender,
 * building each event's payload as JSON or as a string map.
 */
package app.reach;

import com.norveza.platform.reach.ReachReceiveData;
import com.norveza.platform.reach.ReachEventSender;
import com.norveza.platform.reach.ReachManager;
import com.norveza.platform.reach.ReachProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ReachEventReporter {
    public static void reportShelfBookEvent(int type, List<String> list) {
        JSONObject extra;
        // A null or empty list sends the event with no extra at all, so the type is dropped too;
        // for type 1 and books a and b, the extra is {"books":["a","b"],"type":1}.
        if (list != null && !list.isEmpty()) {
            JSONArray books = new JSONArray();
            for (String book : list) {
                books.put(book);
            }
            extra = new JSONObject();
            try {
                extra.put("books", books);
                extra.put("type", type);
            } catch (JSONException ignored) {
                // the event is still sent with whatever was filled in
            }
        } else {
            extra = null;
        }
        ReachEventSender.sendEventWithExtra("shelfBookEvent", null, extra, null);
    }

    public static void reportTabChange(String page, String tab) {
        int code = ReachEventSender.DEFAULT_CODE;
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("tab", tab);
        // The page goes both in the second argument and in the params map.
        ReachEventSender.sendEvent("TabChange", page, params, null);
    }

    public static void reportQkResourceShow(ReachProcessor reachProcessor, ReachReceiveData reachReceiveData) {
        HashMap<String, String> params = new HashMap<>();
        // The resourcePosition entry carries the account id from ReachManager.
        params.put("resourcePosition", ReachManager.getAccountId());
        ReachEventSender.sendEvent("QkResourceShow", null, params, reachReceiveData);
    }
}
