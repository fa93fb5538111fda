/*
 * Singleton that loads an ExpModel once and answers feature lookups. It also reports whether the
 * exp setup is active, which needs both an "exp" package suffix and a ready model.
 */
package cms.exp;

import com.alrivik.feature.exp.model.ExpFeature;
import com.alrivik.feature.exp.model.ExpModel;

import appcontext.AppContextHolder;

public class ExpConfigManager {
    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and JVM class
     * initialization makes that creation happen once and thread-safely.
     */
    private static class Holder {
        static ExpConfigManager instance = new ExpConfigManager();
    }

    public static ExpConfigManager getInstance() {
        return Holder.instance;
    }

    private ExpModel model = new ExpModel();

    public ExpConfigManager() {
        model.load();
    }

    public <T extends ExpFeature> T getFeature(String name) {
        ExpFeature feature = model.findFeature(name);
        if (feature != null) {
            // Unchecked cast: a caller asking for the wrong subtype gets a ClassCastException at
            // its own assignment, not here.
            return (T) feature;
        }
        return null;
    }

    public boolean isEnabled() {
        String pkgName = AppContextHolder.getContext().getPackageName();
        return pkgName.endsWith("exp") && model.isReady();
    }

}
