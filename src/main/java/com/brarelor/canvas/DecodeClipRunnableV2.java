/*
 * First step of the V2 clip load chain: parses the JSON content into base64 image bytes, which are
 * stored on the V2 controller, and a map of eight clip and transform floats, then posts the load
 * step to the main handler with the map and the base64 text.
 */
package com.brarelor.canvas;

import com.brarelor.canvas.utils.CanvasImageUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class DecodeClipRunnableV2 implements Runnable {
    final String content;

    final CanvasControllerV2 controller;

    DecodeClipRunnableV2(CanvasControllerV2 controller, String content) {
        this.controller = controller;
        this.content = content;
    }

    @Override
    public void run() {
        // Cleared first so that, if parsing fails before decoding, the load step sees null and
        // loads the raw content string instead of stale bytes.
        CanvasControllerV2.setDecodeBytes(this.controller, null);
        String finalBase64 = "";
        HashMap clipMap = new HashMap();

        try {
            JSONObject object = new JSONObject(content);
            finalBase64 = object.optString("base64Img");
            CanvasControllerV2.setDecodeBytes(this.controller, CanvasImageUtils.base64Decode(finalBase64));
            // A missing clip key makes getDouble throw, which leaves the map holding only the keys
            // stored before it while the decoded bytes stay set.
            clipMap.put("clip_x", (float) object.getDouble("clip_x"));
            clipMap.put("clip_y", (float) object.getDouble("clip_y"));
            clipMap.put("clip_w", (float) object.getDouble("clip_w"));
            clipMap.put("clip_h", (float) object.getDouble("clip_h"));
            clipMap.put("transform_x", (float) object.getDouble("transform_x"));
            clipMap.put("transform_y", (float) object.getDouble("transform_y"));
            clipMap.put("transform_w", (float) object.getDouble("transform_w"));
            clipMap.put("transform_h", (float) object.getDouble("transform_h"));

        } catch (Throwable throwable) {
            // Malformed content: fall back to loading the raw content
        }

        CanvasControllerV2.getMainHandler(this.controller).post(new LoadClipBitmapRunnableV2(this, clipMap, finalBase64));
    }
}
