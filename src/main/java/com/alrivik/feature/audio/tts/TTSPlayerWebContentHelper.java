package com.alrivik.feature.audio.tts;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.tts.Sentence;

import org.json.JSONTokener;

import app.bridge.js.NovelFrameworkInit;
import cms.CmsConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a common web page aloud: the page's visible text is taken from the web view, cut into
 * sentences and handed to the shared audio player as one web chapter keyed by the page url.
 * <p>
 * Reading common pages follows the toolbox's read-aloud switch (cms_quark_toolbox_tts_switch).
 */
public final class TTSPlayerWebContentHelper {

    private static final String GET_TEXT_SCRIPT = "(function(){return document.body ? document.body.innerText : '';})()";

    private TTSPlayerWebContentHelper() {
    }

    /** Whether common web pages are read aloud by this helper. */
    public static boolean needHandle() {
        return CmsConfig.getBoolean("cms_quark_toolbox_tts_switch", true);
    }

    /**
     * Takes the page text of the given web view and plays it. A page without text plays nothing.
     *
     * @param windowId the id of the web window, used as the chapter id
     * @param entry    where reading was started from, kept as the play info
     */
    public static void doTTSInCommonWeb(WebViewWrapper webView, int windowId, String entry) {
        if (webView == null) {
            return;
        }
        final String url = webView.getUrl();
        final String title = webView.getTitle();
        webView.evaluateJavascript(GET_TEXT_SCRIPT, value -> {
            String text = decodeScriptResult(value);
            List<Sentence> sentences = splitSentences(text);
            if (sentences.isEmpty()) {
                return;
            }
            PlayerData data = new PlayerData();
            data.setBookTag(url);
            data.setBookType(PlayerData.TYPE_WEB);
            data.setChapterId(String.valueOf(windowId));
            data.setChapterName(title);
            data.setPlayInfo(entry);
            data.setTtsSentence(sentences);
            data.setAutoPlay(true);
            // The player is the novel platform's: its services (log, threads) must be registered.
            NovelFrameworkInit.registerServices();
            AudioManager2.getInstance().play(data);
        });
    }

    /** evaluateJavascript hands back the result as a JSON value; a string result is unquoted. */
    private static String decodeScriptResult(String value) {
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return "";
        }
        try {
            Object decoded = new JSONTokener(value).nextValue();
            return decoded instanceof String ? (String) decoded : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Cuts the text after each sentence-ending mark or line break. Each sentence keeps its start
     * and end offsets in the page text; blank pieces are skipped.
     */
    private static List<Sentence> splitSentences(String text) {
        List<Sentence> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        int start = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            boolean end = c == '\n' || c == '。' || c == '！' || c == '？' || c == '!' || c == '?' || c == '；' || c == ';';
            if (end || i == length - 1) {
                int stop = i + 1;
                String piece = text.substring(start, stop).trim();
                if (!piece.isEmpty()) {
                    Sentence sentence = new Sentence();
                    sentence.setText(piece);
                    sentence.setStart(start);
                    sentence.setEnd(stop);
                    list.add(sentence);
                }
                start = stop;
            }
        }
        return list;
    }
}
