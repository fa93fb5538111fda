package similar;

import com.uc.application.novel.bookshelf.similarbook.QuavaNexShelfSelectInfo;
import com.uc.application.novel.bookshelf.similarbook.QuavaNexShelfSimilarBookWindow;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.model.domain.ShelfItem;

import java.util.ArrayList;
import java.util.List;

import app.config3.ConfigReader;
import lifecycle.DataMap;

/**
 * "Find similar books" on the bookshelf: whether any of some shelf books can be matched (the same
 * rule as the book menu: never local books; web novels need their switch and a source or the
 * topic list; other books their own switch), and the similar books window opened for a group's
 * selected books.
 */
public final class SimilarBookHelper {

    private SimilarBookHelper() {
    }

    /** Whether similar books can be found for at least one of {@code items}. */
    public static boolean isSimilarAvailable(List<ShelfItem> items) {
        if (items == null) {
            return false;
        }
        for (ShelfItem item : items) {
            if (supportsSimilar(item)) {
                return true;
            }
        }
        return false;
    }

    /** The same as {@link #isSimilarAvailable}. */
    public static boolean hasSimilar(List<ShelfItem> items) {
        return isSimilarAvailable(items);
    }

    /** Opens the similar books window for the books selected in group {@code groupId} (null: the whole shelf). */
    public static void openSimilarBooks(String groupId, ArrayList<QuavaNexShelfSelectInfo> selectInfos) {
        DataMap params = new DataMap();
        params.putString("groupId", groupId);
        params.putObject("selectBookInfoList", selectInfos != null ? selectInfos : new ArrayList<QuavaNexShelfSelectInfo>());
        NovelRouter.openWindow(QuavaNexShelfSimilarBookWindow.class, params);
    }

    /** The same as {@link #openSimilarBooks}. */
    public static void open(String groupId, ArrayList<QuavaNexShelfSelectInfo> selectInfos) {
        openSimilarBooks(groupId, selectInfos);
    }

    /** Hands the books chosen in the group manager to the similar books window of that group. */
    public static void saveSelection(String groupId, ArrayList<QuavaNexShelfSelectInfo> selectInfos) {
        openSimilarBooks(groupId, selectInfos);
    }

    private static boolean supportsSimilar(ShelfItem item) {
        if (item == null || item.isLocalBook()) {
            return false;
        }
        if (item.isWebNovel()) {
            return ConfigReader.getBoolean("webBookShowSimilarBooksEntrance", false)
                    && (ConfigReader.getBoolean("showSimilarTopicList", true) || item.hasBookSource());
        }
        return ConfigReader.getBoolean("sqBookShowSimilarBooksEntrance", false);
    }
}
