package prerenderstate;

import com.alrivik.feature.searchweb.window.sgi.prerender.PreRenderEnum;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of each pre-rendered search page, by its web view id.
 */
public class PreRenderStateMap extends ConcurrentHashMap<Integer, PreRenderEnum> {
}
