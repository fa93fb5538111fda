/*
 * Lazily creates one shared manager through a holder class, which the JVM initializes on the first
 * getInstance call; that manager owns one WebIconLoader for its whole life.
 */
package webicon;

import com.alrivik.services.webicon.WebIconLoader;
import com.alrivik.services.webicon.WebIconService;

public class WebIconManager {
    private final WebIconService loader = new WebIconLoader();
     private static class SingletonHolder {
        public static WebIconManager instance = new WebIconManager();
     }
     public static WebIconManager getInstance() {
        return SingletonHolder.instance;
     }

     public WebIconService getLoader() {
        return loader;
     }
}
