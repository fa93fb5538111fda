package flutter.boost;

import com.alrivik.feature.flutter.FlutterStartupManager;
import com.idlefish.flutterboost.containers.FlutterPageManager;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's shared Flutter engine, the one FlutterStartupManager warms up ahead of the first
 * Flutter page; pages reach its renderer through here.
 */
public final class FlutterBoostFacade {

    /** Kept by the owner of the shared engine. */
    public interface Callback {
    }

    private static final FlutterBoostFacade INSTANCE = new FlutterBoostFacade();

    private final FlutterPageManager pageManager = new FlutterPageManager();

    private FlutterBoostFacade() {
    }

    public static FlutterBoostFacade getInstance() {
        return INSTANCE;
    }

    /** The shared engine; a page that comes before the scheduled warm-up has it warmed up at once. */
    public FlutterEngine getEngine() {
        return FlutterStartupManager.getInstance().obtainEngine();
    }

    /** Follows the Flutter page containers through their life on the shared engine. */
    public FlutterPageManager getPageManager() {
        return pageManager;
    }
}
