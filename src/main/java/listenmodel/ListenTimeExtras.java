package listenmodel;

import java.util.HashMap;
import java.util.Map;

/** The listen statistics of one segment, as key/value text. */
public class ListenTimeExtras {
    private Map<String, String> values = new HashMap<>();

    public Map<String, String> getValues() {
        return values;
    }

    public void setValues(Map<String, String> values) {
        this.values = values != null ? values : new HashMap<>();
    }
}
