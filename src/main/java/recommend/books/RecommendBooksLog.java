/*
 * Routes recommend-books log lines, formatted as "tag: msg" under the recommend_books tag, to the
 * LogApi service found through ServiceLocator, and skips them silently when none is registered.
 * Only logError also writes to Logcat, and only in debug builds.
 */
package recommend.books;

import android.util.Log;

import com.norveza.platform.framework.api.LogApi;

import appcontext.AppContextHolder;
import locator.ServiceLocator;

public class RecommendBooksLog {
    public static void logError(String tag, String msg, Throwable t) {
        if (AppContextHolder.isDebug) {
            Log.e("recommend_books", tag + ": " + msg, t);
        }
        LogApi service = ServiceLocator.get(LogApi.class);
        if (service != null) {
            // Without a throwable the message goes out as a plain error line; with one it is sent
            // through logException so the exception travels with the message.
            if (t == null) {
                service.e("recommend_books", tag + ": " + msg + ", " + "throwable= ");
            } else {
                service.logException("recommend_books", t, tag + ": " + msg);
            }
        }
    }

    public static void logInfo(String tag, String msg) {
        LogApi service = ServiceLocator.get(LogApi.class);
        if (service != null) {
            service.i("recommend_books", tag + ": " + msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        LogApi service = ServiceLocator.get(LogApi.class);
        if (service != null) {
            service.d("recommend_books", tag + ": " + msg);
        }
    }
}
