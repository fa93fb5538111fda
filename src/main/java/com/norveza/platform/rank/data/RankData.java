package com.norveza.platform.rank.data;

import androidx.annotation.Keep;

import com.bravadex.android.templates.data.Books;

import java.util.List;

/**
 * Holds one rank page response: the book list, cycle entries, rank tabs, rules, a schema
 * description, and the title, subtitle, description and image text. Keep stops code shrinking from
 * removing or renaming the class and its members, which matters wherever fields are mapped by
 * name. Every getter returns what was last set, including null for a field never set, and lists
 * are stored and returned as given.
 */
@Keep
public class RankData {

    private List<Books> bookList;
    private List<CycleItem> cycleList;
    private String desc;
    private String imgUrl;
    /**
     * Each RankItem carries its own selection flag, which RankTabAdapter reads and writes.
     */
    private List<RankItem> rankList;
    /**
     * Each RuleItem carries a type and category that its static helpers classify.
     */
    private List<RuleItem> ruleList;
    private SchemaDesc schemaDesc;
    private String subTitle;
    private String title;

    public List<Books> getBookList() {
        return bookList;
    }

    public List<CycleItem> getCycleList() {
        return cycleList;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<RankItem> getRankList() {
        return rankList;
    }

    public List<RuleItem> getRuleList() {
        return ruleList;
    }

    public SchemaDesc getSchemaDesc() {
        return schemaDesc;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setBookList(List<Books> bookList) {
        this.bookList = bookList;
    }

    public void setCycleList(List<CycleItem> cycleList) {
        this.cycleList = cycleList;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRankList(List<RankItem> rankList) {
        this.rankList = rankList;
    }

    public void setRuleList(List<RuleItem> ruleList) {
        this.ruleList = ruleList;
    }

    public void setSchemaDesc(SchemaDesc schemaDesc) {
        this.schemaDesc = schemaDesc;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
