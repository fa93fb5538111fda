package strings;

import util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class StringTable {
    private static final Map<String, String> table;

    static {
        table = new HashMap<String, String>();

        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
        addEntry("", "");
    }

    // The first value registered for a key wins.
    private static void addEntry(String key, String value) {
        if (!table.containsKey(key)) table.put(key, value);
    }

    // Falls back to the entry under the empty key.
    public static String localize(String key) {
        if (!StringUtils2.isValid(key)) return table.get("");
        if (!table.containsKey(key)) return table.get("");
        return table.get(key);
    }
}
