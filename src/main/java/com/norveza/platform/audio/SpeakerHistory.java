/*
 * Keeps a process-wide list of speaker names, loaded lazily from shared preferences where it is
 * stored as one comma-joined string. New names are appended, and every save rewrites the whole
 * stored string from the list. For example, a stored value of "a, b" loads as [a, b];
 * saveSpeaker(" c ") then stores "a,b,c", while saveSpeaker("b") or a blank name changes nothing.
 */
package com.norveza.platform.audio;

import android.text.TextUtils;

import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.util.ArrayList;

public class SpeakerHistory {

    private static ArrayList<String> speakerHistory = null;

    static public void saveSpeaker(String speaker) {
        if (speakerHistory == null) {
            loadHistory();
        }

        // Null and blank names are rejected only after the history is loaded, so even a rejected
        // call triggers the first load.
        if (speaker == null || TextUtils.isEmpty(speaker.trim())) {
            return;
        }
        speaker = speaker.trim();

        if (!isNotInHistory(speaker)) {
            return;
        }

        speakerHistory.add(speaker);
        String historyStr = "";

        for (int i = 0; i < speakerHistory.size(); i ++) {
            if (!TextUtils.isEmpty(speakerHistory.get(i))) {
                if (i == 0) {
                    historyStr = speakerHistory.get(i).trim();
                } else {
                    historyStr += "," + speakerHistory.get(i).trim();
                }

            }
        }

        String CONFIG_FILES = "newspeakerhistory";
        String KEY_USED_NEW_SPEAKER = "key_used_new_speaker";

        SharedPrefsUtil.putString(CONFIG_FILES, KEY_USED_NEW_SPEAKER, historyStr);
    }

    synchronized static private void loadHistory() {
        if (speakerHistory != null) {
            return;
        }
        speakerHistory = new ArrayList<>();
        String CONFIG_FILES = "newspeakerhistory";
        String KEY_USED_NEW_SPEAKER = "key_used_new_speaker";

        // An empty stored value splits into a single empty item, which the loop skips, leaving an
        // empty list.
        String speakerString = SharedPrefsUtil.getString(CONFIG_FILES, KEY_USED_NEW_SPEAKER, "");
        String[] items = speakerString.split(",");
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i ++) {
            if (items[i] == null || TextUtils.isEmpty(items[i].trim())) {
                continue;
            }
            speakerHistory.add(items[i].trim());
        }
    }

    static public boolean isNotInHistory(String name) {
        if (speakerHistory == null) {
            loadHistory();
        }
        if (speakerHistory.contains(name)) {
            return false;
        } else {
            return true;
        }
    }
}
