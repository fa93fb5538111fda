/*
 * Holds a single native ad loader for the whole process. The loader is created on the first call
 * to getExtension with isFirst set to true and reused after that. Ad-show notices are resolved
 * into an ad model only once that loader exists.
 */
package ad.load;

import com.uc.browser.advertisement.base.model.AbsAdContent;

import app.ad.model.AdContentHelper;
import app.ad.noah.NoahNativeAdLoader;

public class AdManager2 {

    private static AdManager2 instance;
    private NoahNativeAdLoader extension;

    /**
     * The holder class's static field is created once, on its first access, and that one object is
     * cached in instance.
     */
    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = AdManagerHolder.INSTANCE;
        }
        return instance;
    }

    private static class AdManagerHolder {
        public static final AdManager2 INSTANCE = new AdManager2();
    }

    /**
     * Returns null whenever isFirst is false, even if a loader was already created, so callers
     * must handle null.
     */
    public AdLoadListeners getExtension(boolean isFirst) {
        if (isFirst) {
            if (extension == null) {
                extension = new NoahNativeAdLoader();
            }
            return extension;
        }
        return null;
    }

    public void release() {
        if (extension != null) {

        }
    }

    /**
     * The call does nothing until getExtension(true) has created the loader.
     */
    public void notifyAdShow(AbsAdContent adContent) {
        if (extension != null) {
            AdContentHelper.resolveAdModel(adContent);
        }
    }


}
