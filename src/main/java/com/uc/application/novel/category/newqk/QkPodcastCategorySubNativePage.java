package com.uc.application.novel.category.newqk;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import lifecycle.DataMap;

/**
 * Podcast sub-category page. It is the audio sub-category page: the route's categorySubType
 * ("podcastVoice") is passed on to the audio category request, which picks the podcast content.
 */
@SuppressLint("ViewConstructor")
public class QkPodcastCategorySubNativePage extends NewQkCategorySubNativePage {

    public QkPodcastCategorySubNativePage(@NonNull Context context, DataMap parseArguments) {
        super(context, parseArguments);
    }
}
