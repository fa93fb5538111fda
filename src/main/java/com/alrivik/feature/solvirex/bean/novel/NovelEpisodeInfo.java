/*
 * Plain mutable holder of a novel episode's number and four category strings, with one getter and
 * one setter per field and no checks on their values.
 */
package com.alrivik.feature.solvirex.bean.novel;

/**
 * The episode of a novel video: its number in the book and how it is categorised.
 */
public class NovelEpisodeInfo {

    /**
     * Reads 0 when never set, the same value NovelVideoArticle reports when it has no episode info
     * at all.
     */
    private int episodeNo;
    private String productCategory;
    private String l1Category;
    private String l2Category;
    private String label;

    public int getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(int episodeNo) {
        this.episodeNo = episodeNo;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getL1Category() {
        return l1Category;
    }

    public void setL1Category(String l1Category) {
        this.l1Category = l1Category;
    }

    public String getL2Category() {
        return l2Category;
    }

    public void setL2Category(String l2Category) {
        this.l2Category = l2Category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
