/*
 * Holds the chapter-end recommendation response: module settings, the change-batch, feedback and
 * search switches, feedback options, the returned books and the subset to display. The transient
 * fields carry state set by callers and are left out of Java serialization. The list of
 * RecommendRule objects decides which chapters get a recommendation card. getCurrentRuleByIndex
 * walks that list in order and returns the first rule whose isFitRule accepts the chapter index
 * and count. toString gives a JSON-shaped summary that reports list sizes instead of the books
 * themselves.
 */
package com.norveza.platform.reader.business.recommend.data;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.bravadex.android.templates.data.Books;

import java.util.List;

/**
 * 章末推荐推荐请求返回数据
 */
@Keep
public class ChapterEndBookRecommend {
    private int moduleId;// 模块ID
    private String moduleName;// 模块名称
    private boolean changeSwitch;// 换批开关
    private boolean feedBackSwitch;// 反馈开关
    private int bookRecommendInterval;// 推荐卡插入间隔
    private int bookRecommendPosition;// 推荐卡插入位置
    private int bookRecommendChapterNum;// 推荐卡末尾距离
    private int maxShowCount;// 最大展示个数
    private List<Feedback> feedBacks;// 反馈
    private List<Books> books;// 实际返回的书籍列表
    private List<Books> showBooks;// 需要展示的书籍列表
    private int showType;// 展示类型
    private int usedSize =0; // 已用推荐书籍数量
    private int closeAging;
    private TitleBarData titlebar;// 章末推荐卡顶部数据
    private String bookRecommendTitle;// 标题
    private boolean searchSwitch;// 顶部搜索开关，true展示，false不展示

    /**
     * Boxed Integer so that null can mean no count has been set, as distinct from a count of zero.
     */
    private transient Integer featureBooksCount;
    /**
     * Nullable, as its getter is marked; it stays null until setRequestRule is called.
     */
    private transient RecommendRule requestRule;
    private transient String currentRuleKey;

    public int getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(int usedSize) {
        this.usedSize = usedSize;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<Books> getShowBooks() {
        return showBooks;
    }

    public void setShowBooks(List<Books> showBooks) {
        this.showBooks = showBooks;
    }

    public Integer getFeatureBooksCount() {
        return featureBooksCount;
    }

    public void setFeatureBooksCount(Integer featureBooksCount) {
        this.featureBooksCount = featureBooksCount;
    }

    public int getBookRecommendInterval() {
        return bookRecommendInterval;
    }

    public void setBookRecommendInterval(int bookRecommendInterval) {
        this.bookRecommendInterval = bookRecommendInterval;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public List<Feedback> getFeedBacks() {
        return feedBacks;
    }

    public void setFeedBacks(List<Feedback> feedBacks) {
        this.feedBacks = feedBacks;
    }

    public List<Books> getBooks() {
        return books;
    }

    public void setBooks(List<Books> books) {
        this.books = books;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public boolean isChangeSwitch() {
        return changeSwitch;
    }

    public void setChangeSwitch(boolean changeSwitch) {
        this.changeSwitch = changeSwitch;
    }

    public boolean isFeedBackSwitch() {
        return feedBackSwitch;
    }

    public void setFeedBackSwitch(boolean feedBackSwitch) {
        this.feedBackSwitch = feedBackSwitch;
    }

    public int getBookRecommendPosition() {
        return bookRecommendPosition;
    }

    public void setBookRecommendPosition(int bookRecommendPosition) {
        this.bookRecommendPosition = bookRecommendPosition;
    }

    public int getBookRecommendChapterNum() {
        return bookRecommendChapterNum;
    }

    public void setBookRecommendChapterNum(int bookRecommendChapterNum) {
        this.bookRecommendChapterNum = bookRecommendChapterNum;
    }

    /**
     * Returns the recommendPositions field, which is declared further down next to the
     * RecommendRule class.
     */
    public List<RecommendRule> getRecommendPositions() {
        return recommendPositions;
    }

    public void setRecommendPositions(List<RecommendRule> recommendPositions) {
        this.recommendPositions = recommendPositions;
    }

    public int getCloseAging() {
        return closeAging;
    }

    public void setCloseAging(int closeAging) {
        this.closeAging = closeAging;
    }

    public TitleBarData getTitlebar() {
        return titlebar;
    }

    public void setTitlebar(TitleBarData titlebar) {
        this.titlebar = titlebar;
    }

    public String getBookRecommendTitle() {
        return bookRecommendTitle;
    }

    public void setBookRecommendTitle(String bookRecommendTitle) {
        this.bookRecommendTitle = bookRecommendTitle;
    }

    public boolean isSearchSwitch() {
        return searchSwitch;
    }

    public void setSearchSwitch(boolean searchSwitch) {
        this.searchSwitch = searchSwitch;
    }

    /**
     * True when at least one rule is present. Individual rules are not checked here, so a list
     * holding only null entries still passes, although getCurrentRuleByIndex would then find
     * nothing.
     */
    public boolean isValidateRule() {
        List<RecommendRule> brr = getRecommendPositions();
        return brr != null && !brr.isEmpty();
    }

    @Nullable
    public RecommendRule getRequestRule() {
        return requestRule;
    }

    public void setRequestRule(RecommendRule requestRule) {
        this.requestRule = requestRule;
    }

    public String getCurrentRuleKey() {
        return currentRuleKey;
    }

    public void setCurrentRuleKey(String currentRuleKey) {
        this.currentRuleKey = currentRuleKey;
    }

    /**
     * Returns null when recommend is null, when it has no rule list, or when no rule fits. Null
     * entries are skipped. The first fitting rule wins, so list order decides. Example with
     * chapterCount 100 and rules [END with num 3, ALL]: chapterIndex 98 matches the first rule
     * because 98 > 97, while chapterIndex 50 fails it and falls through to ALL.
     */
    @Nullable
    public static RecommendRule getCurrentRuleByIndex(ChapterEndBookRecommend recommend, int chapterIndex, int chapterCount) {
        if (null == recommend) {
            return null;
        }

        List<RecommendRule> rules = recommend.getRecommendPositions();
        if (rules == null) {
            return null;
        }
        for (RecommendRule rule : rules) {
            if (rule == null) {
                continue;
            }
            if (rule.isFitRule(chapterIndex, chapterCount)) {
                return rule;
            }
        }

        return null;
    }

    /**
     * Strings are wrapped in quotes and booleans and ints are written raw. books and showBooks
     * appear only as sizes, with 0 when the list is null, and feedBacks uses Feedback.toString.
     * titlebar, closeAging, showType, maxShowCount and the rule list are not included.
     */
    @Override
    public String toString() {
        return "{" +
                "\"moduleName\":\"" + moduleName + "\"" +
                ",\"moduleId\":" + moduleId +
                ",\"changeSwitch\":" + changeSwitch +
                ",\"feedBackSwitch\":" + feedBackSwitch +
                ",\"bookRecommendInterval\":" + bookRecommendInterval +
                ",\"bookRecommendPosition\":" + bookRecommendPosition +
                ",\"bookRecommendChapterNum\":" + bookRecommendChapterNum +
                ",\"bookRecommendTitle\":\"" + bookRecommendTitle + "\"" +
                ",\"booksSize\":" + (books == null ? 0 : books.size()) +
                ",\"feedBacks\":" + feedBacks +
                ",\"showBooksSize\":" + (showBooks == null ? 0 : showBooks.size()) +
                ",\"usedSize\":" + usedSize +
                ",\"searchSwitch\":" + searchSwitch +
                '}';
    }

    /**
     * Top-bar data for the card, kept as plain public fields with no accessors.
     */
    @Keep
    public static class TitleBarData {
        public String title;//标题
        public String titleImage;//顶部背景
        public String titleTheme;
        public String titleNightTheme;
    }

    /**
     * Ordered rule list read by getCurrentRuleByIndex and isValidateRule; null means no rules.
     */
    private List<RecommendRule> recommendPositions;

    /**
     * One placement rule. bookRecommendPosition selects one of the four REC_BOOK_POS_* modes, and
     * bookRecommendChapterNum is the chapter threshold that isFitRule applies for that mode.
     */
    @Keep
    public static class RecommendRule {
        public static final int REC_BOOK_POS_BEFORE = 1;
        public static final int REC_BOOK_POS_END = 2;
        public static final int REC_BOOK_POS_BEFORE_AFTER = 3;
        public static final int REC_BOOK_POS_ALL = 4;

        public int bookRecommendPosition;// 推荐卡插入位置
        public int bookRecommendChapterNum;// 推荐卡末尾距离

        public int getBookRecommendChapterNum() {
            return bookRecommendChapterNum;
        }

        public void setBookRecommendChapterNum(int bookRecommendChapterNum) {
            this.bookRecommendChapterNum = bookRecommendChapterNum;
        }

        public int getBookRecommendPosition() {
            return bookRecommendPosition;
        }

        public void setBookRecommendPosition(int bookRecommendPosition) {
            this.bookRecommendPosition = bookRecommendPosition;
        }

        /**
         * Joins the two fields with an underscore, so position 2 with num 3 gives "2_3". Two rules
         * with the same pair produce the same key.
         */
        public String getRuleKey() {
            return bookRecommendPosition + "_" + bookRecommendChapterNum;
        }

        /**
         * BEFORE fits indexes up to and including num. END fits the last num indexes: with count
         * 100 and num 3 it fits indexes above 97. BEFORE_AFTER fits indexes from num upward. ALL
         * always fits. Any other position value falls out of the switch and never fits.
         */
        public boolean isFitRule(int chapterIndex, int chapterCount) {
            switch (bookRecommendPosition) {
                case REC_BOOK_POS_BEFORE:
                    return chapterIndex <= bookRecommendChapterNum;
                case REC_BOOK_POS_END:
                    return chapterIndex > (chapterCount - bookRecommendChapterNum);
                case REC_BOOK_POS_BEFORE_AFTER:
                    return chapterIndex >= bookRecommendChapterNum;
                case REC_BOOK_POS_ALL:
                    return true;
            }
            return false;
        }
    }

    /**
     * One feedback option. The popup item creator shows img as the icon and content as the text,
     * and shows tip as a toast after the option is chosen.
     */
    @Keep
    public static class Feedback {
        private String content;// 内容
        private int itemType;// 反馈类型
        private String img;
        private String tip;
        private int duration;// 时间

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        @Override
        public String toString() {
            return "{" +
                    "\"content\":\"" + content + '\"' +
                    ",\"itemType\":" + itemType +
                    ",\"img\":\"" + img + '\"' +
                    ",\"tip\":\"" + tip + '\"' +
                    ",\"duration\":" + duration +
                    '}';
        }
    }

}
