/*
 * Keeps one process-wide list of discovery words and hands it to registered listeners.
 * requestWords starts a single background DiscoveryWordLoader run unless a load is already running
 * or finished. publishWords then filters the incoming data, notifies every listener registered at
 * that moment, and marks the cache as loaded so that later requests do nothing. A listener added
 * after that point receives the cached list at once, inside addListener.
 */
package com.uc.application.novel.readerbusiness.recommend;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norveza.platform.search.data.DiscoveryWord;
import com.ucweb.common.util.thread.ThreadManager;

import novel.config.SearchPageSwitch;
import app.discovery.DiscoveryWordLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryWordManager {
    /**
     * Static registry shared by all callers; publishWords iterates it directly, and entries stay
     * until removeListener takes them out.
     */
    private static final List<DiscoveryWordListener> listeners = new ArrayList<>();
    private static List<DiscoveryWord.Word> words;
    /**
     * Set only by publishWords and never cleared here, so after the first publish requestWords
     * never starts another load.
     */
    private static boolean loaded;
    private static volatile boolean loading;

    public static void publishWords(DiscoveryWord.Data data) {
        // Each publish replaces the list with a new one, so null data or a null inner list still
        // reaches listeners as an empty list rather than null.
        words = new ArrayList<DiscoveryWord.Word>();

        if (data != null) {
            List<DiscoveryWord.Word> list = data.getList();
            if (list != null) {
                for (DiscoveryWord.Word w : list) {
                    // only words without a jump schema are kept
                    if (TextUtils.isEmpty(w.getSchema())) {
                        words.add(w);
                    }
                }
            }
        }

        for (DiscoveryWordListener listener : listeners) {
            listener.onWordsLoaded(words);
        }

        loaded = true;
        loading = false;
    }

    public static void requestWords() {
        // Example: a second call while the first load runs sees loading true and returns; a call
        // after publishWords sees loaded true and also returns.
        if (loaded || loading) return;
        loading = true;
        ThreadManager.execute(new DiscoveryWordLoader());
    }

    public static void addListener(DiscoveryWordListener listener) {
        // While this switch is enabled the listener is dropped without being stored or notified.
        if (SearchPageSwitch.INSTANCE.isEnabled()) {
            return;
        }
        if (listener == null) return;
        listeners.add(listener);
        if (loaded) {
            listener.onWordsLoaded(words);
        }
    }

    public static void removeListener(DiscoveryWordListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }

    public interface DiscoveryWordListener {
        void onWordsLoaded(@Nullable List<DiscoveryWord.Word> data);
    }
}
