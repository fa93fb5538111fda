/*
 * Home tab model reusing NovelTabInfo's fields, adding no state of its own.
 */
package com.alrivik.feature.readingcenter.home;

import novel.tips.NovelTabInfo;

public class TabItem extends NovelTabInfo {

    // 不处理 logo
    public void setLogo(String logo) {

    }

}
