package wama;

import com.taobao.android.wama.view.e_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one compute run's scene, score, parsed view, output data and tracking map.
 * ViewParseCallback fills it through package-private setters.
 */
public class WamaResult {
    private String scene;
    private float score;
    private e_2 wamaView;
    private Map<String, Object> outputData;
    private Map<String, Object> utMap;

    public Map<String, Object> getOutputData() {
        // Returns a shallow copy, so callers can change the returned map without touching the
        // stored one; null stays null.
        return outputData != null ? new HashMap<>(outputData) : null;
    }

    public String getScene() {
        return scene;
    }

    public float getScore() {
        return score;
    }

    public Map<String, Object> getUtMap() {
        return utMap != null ? new HashMap<>(utMap) : null;
    }

    public e_2 getWamaView() {
        return wamaView;
    }

     void setOutputData(Map<String, Object> outputData) {
        this.outputData = outputData;
    }

     void setScene(String scene) {
        this.scene = scene;
    }

     void setScore(float score) {
        this.score = score;
    }

     void setUtMap(Map<String, Object> utMap) {
        this.utMap = utMap;
    }

     void setWamaView(e_2 wamaView) {
        this.wamaView = wamaView;
    }

    @Override
    public String toString() {
        // The view appears as its c() value, or as null when no view is set.
        return "WAMAResult{scene='" + this.scene + "', score=" + this.score + ", wamaViewType=" + (this.wamaView != null ? this.wamaView.c() : null) + ", outputData=" + this.outputData + ", utMap=" + this.utMap + '}';
    }

}
