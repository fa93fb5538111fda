package app.features;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The web engine's features (user agent, …) shared by the app: each feature class has one
 * instance, made on first use with its no-argument constructor. A feature that cannot be made
 * gives null, so callers check before use.
 */
public final class FeatureRegistry {

    private static final Map<Class<?>, Object> FEATURES = new ConcurrentHashMap<>();

    private FeatureRegistry() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> featureClass) {
        if (featureClass == null) {
            return null;
        }
        Object feature = FEATURES.get(featureClass);
        if (feature == null) {
            synchronized (FEATURES) {
                feature = FEATURES.get(featureClass);
                if (feature == null) {
                    try {
                        feature = featureClass.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        return null;
                    }
                    FEATURES.put(featureClass, feature);
                }
            }
        }
        return (T) feature;
    }
}
