/*
 * Checks whether the user's store holds the book; shouldHideAd returns false either way and logs a
 * message only when the book is found.
 */
package novel.download;

import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.manager.QuavaNexManager;

import novel.debug.ReaderLogger;

public class BraroZaUtils {

    public static boolean shouldHideAd(String bookId) {
        QuavaNex exitedBook = QuavaNexManager.getInstance().getBookForUser(bookId);
        if (exitedBook == null) {
            return false;
        }
        
        ReaderLogger.log("BraroZaUtils", "审核期间广告开关关闭不显示广告");
        return false;
    }

}
