package com.alrivik.feature.audio.tts.history.model;

import java.util.ArrayList;
import java.util.List;

/** The read-aloud (TTS) history of the history window. */
public class TTSHistoryModelManager {

    private TTSHistoryModelManager() {
    }

    /** Read-aloud history entries grouped by day (yyyyMMdd), in the order the days were added. */
    public static class TTSHistoryHistoriesClassifyByDate<T> {
        private final List<Integer> dates = new ArrayList<>();
        private final List<List<T>> groups = new ArrayList<>();
        private int count;

        /** Adds entry to the group of day, opening the group when the day is new. */
        public void add(int day, T entry) {
            int index = dates.indexOf(day);
            if (index < 0) {
                dates.add(day);
                groups.add(new ArrayList<>());
                index = dates.size() - 1;
            }
            groups.get(index).add(entry);
            count++;
        }

        public int getCount() {
            return count;
        }

        public int getGroupCount() {
            return groups.size();
        }

        public int getDate(int group) {
            return dates.get(group);
        }

        public List<T> getGroup(int group) {
            return groups.get(group);
        }
    }
}
