package com.uc.application.novel.readerbusiness.audio;

import api.UrlBuilder;

/**
 * Each path keeps only the first URL that buildUrls returns for it.
 */
public class TtsApiPaths {

    public static String downloadPath = UrlBuilder.buildUrls("/kkan/ucapi/tts/download")[0];

    public static final String sceneAudioPath = UrlBuilder.buildUrls("/kkan/ucapi/tts/special/scene/audio")[0];

    public static final String bookChapterInfoPath = UrlBuilder.buildUrls("/kkan/ucapi/tts/bookChapter/info")[0];

}
