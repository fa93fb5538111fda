package com.uc.application.novel.netservice.model;

import androidx.annotation.Keep;

import com.uc.application.novel.netcore.json.JSONField;

/** A chapter of a copyright book: its id, its id at the content source, and its name. */
@Keep
public class CopyrightChapterInfo {
    @JSONField("chapter_id")
    public String chapterId;
    @JSONField("source_chapter_id")
    public String norvezaChapterId;
    @JSONField("chapter_name")
    public String chapterName;
}
