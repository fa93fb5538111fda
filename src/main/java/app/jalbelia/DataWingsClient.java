/*
 * Wraps a DataWings instance obtained by app name and records events into it, adding the page name
 * under the ev_ac key.
 */
package app.jalbelia;

import com.uc.datawings.DataWings;

import java.util.HashMap;

public class DataWingsClient {
    private static DataWingsClient instance = new DataWingsClient();

    public static DataWingsClient getInstance() {
        return instance;
    }

    private DataWings dataWings;

    public void init(String appName) {
        try {
            // Failures here are swallowed and leave dataWings null; sendEvent then throws inside
            // its own try block and the event is silently dropped.
            dataWings = DataWings.obtain(appName);
        } catch (Throwable t) {
        }
    }

    public void sendEvent(HashMap<String, String> params, String curPage) {
        try {
            dataWings.record(0, null,
                    DataWings.Dimensions.newInstance()
                            .build(params)
                            .build("ev_ac", curPage));

        } catch (Throwable t) {
        }
    }
}
