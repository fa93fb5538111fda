package com.uc.application.novel.comics;

/** One entry of the CMS key "comics_tiny_app_url": the comics source and its tiny-app url. */
public class ComicsCMSTinyUrlData {
    public String source;
    public String url;
}
