package urlparams;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** Reads the query parameters of a download url. */
public final class HttpHeaderFetcher {

    private HttpHeaderFetcher() {
    }

    /** The decoded parameters of the url's query; the first value of a name wins. Empty without a query. */
    public static Map<String, String> parseParams(URL url) {
        HashMap<String, String> result = new HashMap<>();
        if (url == null || url.getQuery() == null) {
            return result;
        }
        for (String pair : url.getQuery().split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            if (!name.isEmpty() && !result.containsKey(name)) {
                result.put(name, value);
            }
        }
        return result;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
