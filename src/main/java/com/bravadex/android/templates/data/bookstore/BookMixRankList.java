/*
 * Holds a mixed ranking module: a title bar, the books of the tab shown, the Rank and Rule lists
 * whose ids name each tab, and display settings. Books loaded later for other tabs go through
 * putTabMap into a map keyed by the pair of rule id and rank id, and getTabBooks and hasTabBooks
 * read them back. That map is transient and rebuilt empty on deserialization, so only the other
 * fields survive serialization.
 */
package com.bravadex.android.templates.data.bookstore;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.TitleBar;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ranking module with tabs by rank and by rule: the books of the tab shown, and the books loaded for other tabs, kept by rule and rank.
 */
public class BookMixRankList implements Serializable {

    private static final long serialVersionUID = 1L;

    private TitleBar titleBar;
    private List<Books> books;
    private List<Rank> ranks;
    private List<Rule> rankRules;
    private int displayInfoStyle;
    private int tabStyle;
    private String groupKey;
    private boolean flatScroll;
    /**
     * Transient, so it is left out of serialization; the initializer covers objects built by a
     * constructor, while readObject covers deserialized ones.
     */
    private transient Map<String, List<Books>> tabBooks = new HashMap<>();

    /**
     * Default deserialization skips field initializers for this class, so without the reset below
     * tabBooks would stay null and every tab lookup would throw NullPointerException; tabs loaded
     * before serialization are not restored.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        tabBooks = new HashMap<>();
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public List<Books> getBooks() {
        return books;
    }

    public void setBooks(List<Books> books) {
        this.books = books;
    }

    public List<Rank> getRanks() {
        return ranks;
    }

    public void setRanks(List<Rank> ranks) {
        this.ranks = ranks;
    }

    public List<Rule> getRankRules() {
        return rankRules;
    }

    public void setRankRules(List<Rule> rankRules) {
        this.rankRules = rankRules;
    }

    public int getDisplayInfoStyle() {
        return displayInfoStyle;
    }

    public void setDisplayInfoStyle(int displayInfoStyle) {
        this.displayInfoStyle = displayInfoStyle;
    }

    public int getTabStyle() {
        return tabStyle;
    }

    public void setTabStyle(int tabStyle) {
        this.tabStyle = tabStyle;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public boolean getFlatScroll() {
        return flatScroll;
    }

    public void setFlatScroll(boolean flatScroll) {
        this.flatScroll = flatScroll;
    }

    /** The books of the tab for {@code ruleId} and {@code rankId}, or null when not loaded. */
    public List<Books> getTabBooks(int ruleId, int rankId) {
        // Returns the very list passed to putTabMap, not a copy, or null for a tab never stored.
        return tabBooks.get(tabKey(ruleId, rankId));
    }

    public boolean hasTabBooks(int ruleId, int rankId) {
        // An empty list counts as not loaded: after putTabMap(1, 2, an empty list) this returns
        // false, the same as for a tab never stored.
        List<Books> books = getTabBooks(ruleId, rankId);
        return books != null && !books.isEmpty();
    }

    /** Keeps the books loaded for the tab of {@code ruleId} and {@code rankId}. */
    public void putTabMap(int ruleId, int rankId, List<Books> books) {
        // Replaces any list kept earlier for the same pair; storing null makes the tab read as not
        // loaded again.
        tabBooks.put(tabKey(ruleId, rankId), books);
    }

    private static String tabKey(int ruleId, int rankId) {
        // Joins the ids with an underscore, so rule 2 and rank 15 give "2_15"; an int's text holds
        // no underscore, so distinct pairs never share a key, e.g. (21, 5) gives "21_5".
        return ruleId + "_" + rankId;
    }

    /**
     * One ranking of a mixed rank list: its id, name, period, and whether it is checked first.
     */
    public static class Rank implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The rank half of a tabBooks key.
         */
        private int rankId;
        private String rankName;
        private String cycle;
        private boolean defaultChecked;

        public int getRankId() {
            return rankId;
        }

        public void setRankId(int rankId) {
            this.rankId = rankId;
        }

        public String getRankName() {
            return rankName;
        }

        public void setRankName(String rankName) {
            this.rankName = rankName;
        }

        public String getCycle() {
            return cycle;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public boolean isDefaultChecked() {
            return defaultChecked;
        }

        public void setDefaultChecked(boolean defaultChecked) {
            this.defaultChecked = defaultChecked;
        }
    }

    /**
     * One rule a mixed rank list can be ordered by.
     */
    public static class Rule implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The rule half of a tabBooks key.
         */
        private int ruleId;
        private String ruleName;

        public int getRuleId() {
            return ruleId;
        }

        public void setRuleId(int ruleId) {
            this.ruleId = ruleId;
        }

        public String getRuleName() {
            return ruleName;
        }

        public void setRuleName(String ruleName) {
            this.ruleName = ruleName;
        }
    }
}
