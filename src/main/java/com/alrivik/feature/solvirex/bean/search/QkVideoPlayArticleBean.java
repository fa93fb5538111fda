package com.alrivik.feature.solvirex.bean.search;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import java.util.List;

/**
 * A page of recommended videos as the server sends it.
 */
public class QkVideoPlayArticleBean {

    /** The videos of the page, in order; null or empty when there are no more. */
    public List<QkVideoPlayArticle> articleData;
}
