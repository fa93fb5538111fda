/*
 * Default listener that forwards handler outcomes to the Flutter view under the same event names
 * DecompressManager uses, but with taskId fixed at -1.
 */
package decompress;

import com.alrivik.feature.flutter.FlutterViewManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlutterTaskReporter implements archive.DecompressListener
{
    @Override
    public void onComplete(final List<String> outPutPaths, final int firstIndex) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", -1);
            // Output paths travel as a JSON array serialized to a string inside the outer object.
            jsonObject.put("outPutPaths", new JSONArray(outPutPaths).toString());
            jsonObject.put("firstIndex", firstIndex);
        }
        catch (JSONException ex) {}
        FlutterViewManager.getInstance().dispatchEventSafely("onDecompressTaskComplete", jsonObject.toString());
    }

    @Override
    public void onError(final int errorCode) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", -1);
            jsonObject.put("errorCode", errorCode);
        }
        catch (JSONException ex) {}
        FlutterViewManager.getInstance().dispatchEventSafely("onDecompressTaskException", jsonObject.toString());
    }

    @Override
    public void onProgressChanged(final long progress, final long totalSize) {
    }
}
