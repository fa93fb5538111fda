package jank;

import com.alrivik.base.monitor.interact.core.FrameBeanManager;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Picks the scenes the frame monitor drops before it counts a frame: a scene that is switched off
 * or that may be left out of the report.
 */
public class StaleSceneFilter implements Predicate<Map.Entry<JankScene, FrameBeanManager.SceneStats>> {

    @Override
    public boolean test(Map.Entry<JankScene, FrameBeanManager.SceneStats> entry) {
        JankScene scene = entry.getKey();
        return scene == null || !scene.isEnabled() || scene.isSkippable();
    }
}
