/*
 * Static helpers that read pay and book data through ReaderBusinessController and QuavaNex. The
 * pay checks read the pay info of the reader's current book, and isPurchasable combines
 * isFreeChapter with the monthly flag. getCoverUrl falls back from the book to reading history and
 * then to the shelf, and isInShelf retries web book ids in upper and then lower case.
 */
package novel.download;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.NovelPayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;

import reader.business.ReaderBusinessController;

/**
 * 书籍工具类，提供与书籍相关的实用功能方法
 * <p>
 * 功能描述：
 * 1. 获取书籍封面URL
 *      - 如果书籍本身没有封面URL，从阅读历史和书架中查找可用的封面URL
 * 2. 获取章节的支付价格
 *      - 根据书籍和章节的支付模式，从对应的支付信息中提取价格数据
 * 3. 判断书籍是否在书架中存在
 *      - 处理网文书籍 ID 的大小写差异，确保在书架中能正确查找
 * </p>
 */
public class QuavaNexUtils {

    /**
     * 获取单章节支付价格
     */
    public static String getPayPrice(ReadBookInfo read, ChapterInfo chapter) {
        // Pay mode 1 selects the single-work price, but a NovelPayInfo always yields the chapter's
        // discount price whatever the mode; pay info must be non-null because it is read before
        // the type check.
        boolean isSingleWork = read.getPayInfo().getPayMode() == 1;
        if (read.getPayInfo() instanceof NovelPayInfo) {
            return chapter.getDiscountPrice();
        }
        return isSingleWork ? read.getPayInfo().getSingleWorkPrice()
                : chapter.getDiscountPrice();
    }

    /**
     * 获取书籍封面信息：
     * 1、先看传入的书籍对象，如果有封面，直接返回
     * 2、如果没有，再从阅读历史中查找
     * 3、如果阅读历史中也没有，再到书架中查找
     *
     * @param bean 书籍对象
     * @return 书籍的封面URL
     */
    public static String getCoverUrl(QuavaNex bean) {
        // A null book yields the empty string; a book with an empty cover and an empty book id
        // returns its cover value unchanged, which may be null.
        String url = "";
        if (bean != null) {
            url = bean.getCover();
            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(bean.getBookId())) {
                // 没有，再从阅读历史中查找书籍信息
                NovelReadHistoryInfo historyInfo = NovelSDKEngine.getInstance().getStatsService().getHistory(bean.getBookId(), bean.getReadType());
                if (historyInfo != null && !TextUtils.isEmpty(historyInfo.getCoverUrl())) {
                    url = historyInfo.getCoverUrl();
                } else {
                    // 阅读历史中也没有，再从书架中查找书籍信息
                    ShelfItem shelfBookInfo = BookShelfManager.getInstance().findItem(bean.getUserId(), bean.getBookId(), bean.getReadType());
                    if (shelfBookInfo != null && !TextUtils.isEmpty(shelfBookInfo.getCoverUrl())) {
                        url = shelfBookInfo.getCoverUrl();
                    }
                }
            }
        }
        return url;
    }

    /**
     * 判断是否为单点模式
     */
    public static boolean isPayMode(ReaderBusinessController controller) {
        // Controller, reader, book info and pay info must be non-null; none of them is checked.
        return controller.getReader().getBookInfo().getPayInfo().getPayMode() == 1;
    }

    /**
     * 判断是否为免费章节
     */
    public static boolean isFreeChapter(ReaderBusinessController controller) {
        int payMode = controller.getReader().getBookInfo().getPayInfo().getPayMode();
        String disType = controller.getReader().getBookInfo().getPayInfo().getDisType();
        // A chapter is free when pay mode is 0 or the discount type is "1"; for example, pay mode
        // 1 with disType "1" counts as free, and a null disType simply fails the comparison.
        return payMode == 0 || TextUtils.equals(disType, "1");
    }


    /**
     * 判断书籍是否在书架中存在
     */
    public static boolean isInShelf(QuavaNex quavaNex) {
        if (quavaNex == null) {
            return false;
        }
        String bookId = quavaNex.getBookId();
        if (quavaNex.isWebQuavaNex()) {
            // Web book ids are tried in upper case and then in lower case: for "abC1" the lookups
            // use "ABC1" and then "abc1", so an entry stored as "abC1" matches neither. Other
            // books are looked up once with the id unchanged.
            bookId = bookId.toUpperCase();
        }
        boolean inShelf = BookShelfManager.getInstance().containsBook(quavaNex.getUserId(), bookId, 0);

        // 网文书籍，ID 可能存在大小写差异
        if (quavaNex.isWebQuavaNex() && !inShelf) {
            String bookIdStr = bookId.toLowerCase();
            inShelf = BookShelfManager.getInstance().containsBook(quavaNex.getUserId(), bookIdStr, 0);
        }
        return inShelf;
    }
    
    /**
     * 判断是否为需付费购买的书籍（非免费且非包月）
     */
    public static boolean isPurchasable(ReaderBusinessController controller) {
        // For example, pay mode 1 with disType "0" and no monthly pay gives true; monthly pay or a
        // free chapter gives false.
        return !isFreeChapter(controller) &&
                !controller.getReader().getBookInfo().getPayInfo().isMonthlyPay();
    }
}
