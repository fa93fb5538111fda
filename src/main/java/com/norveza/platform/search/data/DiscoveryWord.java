/*
 * Holds the discovery-word data shown on the search page: a wrapper with a main-page flag around a
 * Data block, which carries the heading text, a title bar and the list of Word entries. Each Word
 * may carry a NewSearchPreWord with its own query, scheme and item fields, and a Type that falls
 * back to the old pre-word kind when never set. Every class carries @Keep, so the shrinker leaves
 * it and its members in place.
 */
package com.norveza.platform.search.data;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.TitleBar;

import java.util.List;

/**
 * 发现词
 */
@Keep
public class DiscoveryWord {

    /**
     * SearchMainRepository sets this to true when it wraps cached data for the search main page;
     * left unset it is false.
     */
    private boolean inSearchMainPage;

    /**
     * 词对应的数据
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public boolean isInSearchMainPage() {
        return inSearchMainPage;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setInSearchMainPage(boolean inSearchMainPage) {
        this.inSearchMainPage = inSearchMainPage;
    }

    /**
     * Plain holder reached through Word.newSearchPreWord; every field starts null and nothing here
     * checks them.
     */
    @Keep
    public static class NewSearchPreWord {
        private String itemId;
        private String itemType;
        /**
         * 真实搜索关键词
         */
        private String query;
        private String scheme;
        private String source;

        public String getItemId() {
            return itemId;
        }

        public String getItemType() {
            return itemType;
        }

        public String getQuery() {
            return query;
        }

        public String getScheme() {
            return scheme;
        }

        public String getSource() {
            return source;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }

    /**
     * One word entry; intervenePos and interveneType are plain ints that default to 0 when absent,
     * and the colors and icon stay raw strings with no parsing here.
     */
    @Keep
    public static class Word {

        /**
         * 顺序号
         */
        private int intervenePos;
        /**
         * 干预类型
         */
        private int interveneType;
        /**
         * schema地址
         */
        private String schema;
        /**
         * 显示名
         */
        private String showName;
        /**
         * 查询词
         */
        private String query;
        /**
         * 背景色
         */
        private String backColor;
        /**
         * 文字颜色
         */
        private String wordColor;
        /**
         * 图标
         */
        private String icon;
        /**
         * 业务类型
         */
        private Type type = Type.OLD_SEARCH_RPE_WORD;
        /**
         * 搜索预词
         */
        private NewSearchPreWord newSearchPreWord;

        public String getBackColor() {
            return backColor;
        }

        public String getIcon() {
            return icon;
        }

        public int getIntervenePos() {
            return intervenePos;
        }

        public int getInterveneType() {
            return interveneType;
        }

        public NewSearchPreWord getNewSearchPreWord() {
            return newSearchPreWord;
        }

        public String getQuery() {
            return query;
        }

        public String getSchema() {
            return schema;
        }

        public String getShowName() {
            return showName;
        }

        public Type getType() {
            return type;
        }

        public String getWordColor() {
            return wordColor;
        }

        public void setBackColor(String backColor) {
            this.backColor = backColor;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIntervenePos(int intervenePos) {
            this.intervenePos = intervenePos;
        }

        public void setInterveneType(int interveneType) {
            this.interveneType = interveneType;
        }

        public void setNewSearchPreWord(NewSearchPreWord newSearchPreWord) {
            this.newSearchPreWord = newSearchPreWord;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setSchema(String schema) {
            this.schema = schema;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public void setWordColor(String wordColor) {
            this.wordColor = wordColor;
        }

        /**
         * A Word whose type is never set keeps OLD_SEARCH_RPE_WORD, the field's initial value.
         */
        public enum Type {
            NEW_SEARCH_PRE_WORD, // 搜索预词
            OLD_SEARCH_RPE_WORD // 旧版本的搜索预词
        }
    }

    /**
     * Content block for the discovery section; SearchMainRepository shows it only when list is
     * non-null and non-empty.
     */
    @Keep
    public static class Data {

        /**
         * 显示的标题
         */
        private String topText;

        /**
         * 转换成统一标题组件，用于展示
         */
        private TitleBar titlebar;

        /**
         * 词列表
         */
        private List<Word> list;

        /**
         * May return null; callers check null and size before use.
         */
        public List<Word> getList() {
            return list;
        }

        /**
         * Builds the title bar lazily from topText on first call and caches it, so later changes
         * to topText do not reach an already built bar. Example: topText "Hot" and no bar set
         * gives a new TitleBar titled "Hot", and every later call returns that same object. A bar
         * passed to setTitleBar, as the search main page does with "搜索发现", takes precedence and
         * topText is then not used for the title.
         */
        public TitleBar getTitleBar() {
            if (titlebar == null) {
                titlebar = new TitleBar();
                titlebar.setTitle(topText);
            }
            return titlebar;
        }

        public String getTopText() {
            return topText;
        }

        public void setList(List<Word> list) {
            this.list = list;
        }

        /**
         * Setting null here makes the next getTitleBar rebuild the bar from topText.
         */
        public void setTitleBar(TitleBar titleBar) {
            this.titlebar = titleBar;
        }

        public void setTopText(String topText) {
            this.topText = topText;
        }
    }
}
