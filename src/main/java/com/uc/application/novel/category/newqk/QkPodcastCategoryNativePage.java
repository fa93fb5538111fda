package com.uc.application.novel.category.newqk;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import novel.tab.NovelTabInfo;

/**
 * Podcast category tab (bizType 20, tag "podcast"). It is the audio category page: the tab's page
 * is passed on to the audio category request, which picks the podcast content, as
 * QkPodcastCategorySubNativePage does for the sub-categories.
 */
@SuppressLint("ViewConstructor")
public class QkPodcastCategoryNativePage extends NewQkCategoryNativePage {

    public QkPodcastCategoryNativePage(@NonNull Context context, NovelTabInfo tab) {
        super(context, tab);
    }
}
