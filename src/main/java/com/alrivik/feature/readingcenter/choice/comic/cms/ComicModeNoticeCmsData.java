package com.alrivik.feature.readingcenter.choice.comic.cms;

import com.alrivik.feature.novel.novelmode.cms.NovelModeNoticeCmsData;

/**
 * Notice dialog entry of the comic mode (the add-to-bookshelf dialog on leaving a comic); it has
 * the same title, subtitle, button text and image as the novel mode's notice.
 */
public class ComicModeNoticeCmsData extends NovelModeNoticeCmsData {
}
