package trace;

import android.util.Log;

import jank.JankScene;

/**
 * Logs the frames the jank monitor counts for each scene, while the frame trace setting is on: a
 * line when a scene is added, one for each of its frames (intended vsync and total duration in
 * milliseconds), and one with the scene's frame count when it finishes.
 */
public class FrameTracer {

    private static final String TAG = "FrameTracer";

    private final java.util.Map<JankScene, Integer> frameCounts = new java.util.HashMap<>();

    public void onSceneAdded(JankScene scene) {
        frameCounts.put(scene, 0);
        Log.d(TAG, "scene added: " + describe(scene));
    }

    public void onFrame(JankScene scene, long intendedVsync, long totalTime) {
        Integer count = frameCounts.get(scene);
        frameCounts.put(scene, count == null ? 1 : count + 1);
        Log.d(TAG, describe(scene) + " frame vsync=" + intendedVsync + " total=" + totalTime + "ms");
    }

    public void onSceneFinished(JankScene scene) {
        Integer count = frameCounts.remove(scene);
        Log.d(TAG, "scene finished: " + describe(scene) + " frames=" + (count == null ? 0 : count));
    }

    private static String describe(JankScene scene) {
        return scene.getType() + "/" + scene.getTag();
    }
}
