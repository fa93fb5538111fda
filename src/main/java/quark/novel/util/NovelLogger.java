/*
 * Writes a tagged info-level message through the logger obtained from LoginManager.
 */
package quark.novel.util;

import novelservice.LoginManager;

public class NovelLogger {

    public static void log(String tag, String message) {
        LoginManager.getLogger().i(tag, message);
    }

}
