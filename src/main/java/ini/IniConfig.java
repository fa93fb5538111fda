package ini;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * An ini file read into memory: "[section]" lines open a section, "key=value" lines set a value
 * in the current one; blank lines and lines starting with ';' or '#' are skipped.
 */
public class IniConfig {

    private final Map<String, Map<String, String>> sections = new HashMap<>();

    /** Reads the stream to its end; values read later replace earlier ones of the same key. */
    public void load(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        Map<String, String> current = section("");
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                current = section(line.substring(1, line.length() - 1).trim());
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    /** The value of the key in that section, or null when either is absent. */
    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section == null ? "" : section);
        return values == null ? null : values.get(key);
    }

    private Map<String, String> section(String name) {
        Map<String, String> values = sections.get(name);
        if (values == null) {
            values = new HashMap<>();
            sections.put(name, values);
        }
        return values;
    }
}
