package com.alrivik.feature.study.main.rttranslation.service;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks up the words the realtime word camera reads, in the offline dictionary that comes with
 * the recognition model (a file "dict.txt" in the model folder, or the model path itself when it
 * is a file; one word a line: word, translation, US and UK phonetics separated by tabs). Lookups
 * run one at a time off the main thread; while paused or after destroy no lookup is started, and
 * the callback hears each finished lookup with its word, result and cost.
 */
public class WordTranslateService {

    /** The only source a result comes from: the offline dictionary. */
    public static final int TYPE_OFFLINE = 0;

    private static final String DICT_FILE = "dict.txt";

    /** Hears each finished lookup; result is null when the word was not found. */
    public interface TranslateCallback {
        void onTranslateFinished(boolean success, String text, @Nullable TranslateResult result, int type, long span);
    }

    private final TranslateCallback callback;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile String modelPath;
    private volatile boolean paused;
    private volatile boolean destroyed;
    /** The dictionary of the current model path, read on first use. */
    private Map<String, TranslateResult> dictionary;
    private String dictionaryPath;

    public WordTranslateService(TranslateCallback callback) {
        this.callback = callback;
    }

    /** The folder (or file) of the recognition model, which holds the dictionary. */
    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void destroy() {
        destroyed = true;
        executor.shutdownNow();
    }

    /** Looks a word up (ignoring case); does nothing while paused or for an empty word. */
    public void translate(final String word) {
        if (destroyed || paused || TextUtils.isEmpty(word)) {
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                TranslateResult result = lookup(word);
                if (callback != null && !destroyed) {
                    callback.onTranslateFinished(result != null, word, result, TYPE_OFFLINE,
                            SystemClock.elapsedRealtime() - start);
                }
            }
        });
    }

    @Nullable
    private TranslateResult lookup(String word) {
        Map<String, TranslateResult> dict = loadDictionary();
        if (dict == null) {
            return null;
        }
        TranslateResult found = dict.get(word.trim().toLowerCase(Locale.ROOT));
        if (found == null) {
            return null;
        }
        return new TranslateResult(word, found.translation, found.phoneticMei, found.phoneticYin);
    }

    @Nullable
    private Map<String, TranslateResult> loadDictionary() {
        String path = modelPath;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (dictionary != null && path.equals(dictionaryPath)) {
            return dictionary;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            file = new File(file, DICT_FILE);
        }
        if (!file.isFile()) {
            return null;
        }
        Map<String, TranslateResult> dict = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                if (parts.length < 2 || TextUtils.isEmpty(parts[0])) {
                    continue;
                }
                String key = parts[0].trim().toLowerCase(Locale.ROOT);
                dict.put(key, new TranslateResult(parts[0].trim(), parts[1].trim(),
                        parts.length > 2 ? parts[2].trim() : "", parts.length > 3 ? parts[3].trim() : ""));
            }
        } catch (Exception e) {
            return null;
        }
        dictionary = dict;
        dictionaryPath = path;
        return dict;
    }
}
