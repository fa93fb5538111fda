package wama;

import android.content.Context;

import com.taobao.android.wama.view.DefaultViewParser;
import com.taobao.android.wama.view.a_2;
import com.tmall.android.dai.DAI;

import java.util.Map;

/**
 * Starts DAI compute runs for a scene, wrapping the caller's callback so that the output flows
 * through ComputeCallback and then the view parser. The parser is created on first use and reused
 * for every later run.
 */
public class WamaEngine {
    private static a_2 viewParser;

    public static a_2 getViewParser() {
        if (viewParser == null) {
            viewParser = new DefaultViewParser();
        }
        return viewParser;
    }

    public static void runCompute(Context context, String scene, Map<String, Object> inputData, WamaCallback callback) {
        DAI.runCompute(scene, inputData, new ComputeCallback(callback, context, scene));
    }
}
