/*
 * Process-wide map from cache id to crop-rect coordinates, reached through one static instance.
 */
package app.ocr.process;

import java.util.HashMap;
import java.util.Map;

public class CropRectCache {

    private static CropRectCache instance = new CropRectCache();

    public static CropRectCache getInstance() {
        return instance;
    }

    private Map<String, float[]> cropRectMap;

    public CropRectCache() {
        cropRectMap = new HashMap<>();
    }

    public float[] getCropRect(String cacheId) {
        return cropRectMap.get(cacheId);
    }

    /**
     * First write wins: a later call with an id already present, even one mapped to null, leaves
     * the stored array untouched.
     */
    public void cacheCropRect(String cacheId, float[] cropRect) {
        if (!cropRectMap.containsKey(cacheId)) {
            cropRectMap.put(cacheId, cropRect);
        }
    }
}
