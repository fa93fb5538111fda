/*
 * Holds full tts endpoint URLs, each made by prefixing a relative path with the server base URL
 * and taking the first result.
 */
package com.uc.application.novel.readerbusiness.audio;

import app.novel.server.ServerUrls;

public class TtsApiPaths {

    public static String downloadPath = ServerUrls.prefixWithBaseUrl("/kkan/ucapi/tts/download")[0];

    public static final String sceneAudioPath = ServerUrls.prefixWithBaseUrl("/kkan/ucapi/tts/special/scene/audio")[0];

    public static final String bookChapterInfoPath = ServerUrls.prefixWithBaseUrl("/kkan/ucapi/tts/bookChapter/info")[0];

}
