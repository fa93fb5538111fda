/*
 * Static entry points over the shared JsonMapper: parse turns text into an instance of cls when it
 * starts with {, or into a List of cls when it is wrapped in [ ], and returns null for null
 * arguments, other text or any failure; stringify renders any value as text.
 */
package app.json;

import org.json.JSONArray;

public class JsonUtils {
    public static Object parse(String Json, Class cls) {
        if(Json == null || cls == null) {
            return null;
        } else if(cls == String.class) {
            // A String target returns the text as given, untrimmed and unparsed.
            return Json;
        } else {
            String s = Json.trim();
            if(s.startsWith("{")) {
                try {
                    return JsonMapper.getInstance().parseJsonString(s, cls);
                } catch (Exception e) {
                    return null;
                }
            } else if(s.startsWith("[")) {
                try {
                    JsonMapper mapper = JsonMapper.getInstance();
                    String trimmed = s.trim();
                    if(trimmed.length() > 0 && trimmed.startsWith("[") && trimmed.endsWith("]")) {
                        return mapper.jsonArrayToList(new JSONArray(s), cls);
                    }
                } catch (Exception e) {
                    // malformed input yields null
                }
            }

            return null;
        }
    }

    public static String stringify(Object obj) {
        return JsonMapper.getInstance().toJsonString(obj);
    }
}
