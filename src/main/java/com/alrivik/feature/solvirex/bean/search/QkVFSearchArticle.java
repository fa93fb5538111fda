package com.alrivik.feature.solvirex.bean.search;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

/**
 * The video a search result opened the flow with; the videos recommended after it are plain
 * articles. Its stream may be cached by the player.
 */
public class QkVFSearchArticle extends QkVideoPlayArticle {
}
