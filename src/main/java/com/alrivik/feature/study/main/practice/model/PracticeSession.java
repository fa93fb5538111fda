/*
 * Keeps the session's question groups in a list under one lock and the listeners in a second list
 * under another lock. Readers get copies or bounds-checked lookups, so no caller iterates the live
 * list. Subclasses add groups through addGroup, which appends under the lock and then notifies
 * each listener outside it. getJson turns the groups whose current page was recognized into a
 * request body, and release empties both lists.
 */
package com.alrivik.feature.study.main.practice.model;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.practice.model.request.RequestState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import practice.AddMorePageData;

/**
 * The questions of a practice session, in the order they were shot. The last group is the current
 * one. Listeners hear when questions are added or changed.
 */
public class PracticeSession {

    /** Where the session was opened from, for stats and the result page. */
    public static final class StatInfo {
        private final String entry;
        private final String subTab;

        public StatInfo(String entry, String subTab) {
            this.entry = entry;
            this.subTab = subTab;
        }

        public String getEntry() {
            return entry;
        }

        public String getSubTab() {
            return subTab;
        }
    }

    protected final AddMorePageData context;
    private final List<QuestionGroup> groups = new ArrayList<>();
    private final List<QuestionModelListener> listeners = new ArrayList<>();

    public PracticeSession(AddMorePageData context) {
        this.context = context;
    }

    /**
     * A new StatInfo is made on each call from the context's current scene and sub tab.
     */
    public StatInfo getStatInfo() {
        return new StatInfo(context.getScene(), context.getSubTab());
    }

    public int getQuestionCount() {
        synchronized (groups) {
            return groups.size();
        }
    }

    @Nullable
    public QuestionGroup getGroup(int index) {
        synchronized (groups) {
            // An out-of-range index, negative ones included, gives null rather than an exception.
            return index >= 0 && index < groups.size() ? groups.get(index) : null;
        }
    }

    @Nullable
    public QuestionGroup getCurrentGroup() {
        synchronized (groups) {
            return groups.isEmpty() ? null : groups.get(groups.size() - 1);
        }
    }

    public List<QuestionGroup> getGroups() {
        synchronized (groups) {
            // A copy, so callers can iterate while other threads add groups.
            return new ArrayList<>(groups);
        }
    }

    protected void addGroup(QuestionGroup group) {
        synchronized (groups) {
            groups.add(group);
        }
        // Notifies outside the groups lock, so listeners never run while it is held.
        notifyChanged(group);
    }

    /**
     * The recognized questions, one entry per group whose current page was recognized: its id
     * and the id of the processed image. Null when no question is recognized yet.
     */
    @Nullable
    public JSONObject getJson() {
        JSONArray questions = new JSONArray();
        for (QuestionGroup group : getGroups()) {
            QuesPageModel page = group.getCurrentPage();
            // Skips groups with no pages, groups whose current page is not SUCCESS, and pages with
            // no processed image. With three groups whose second failed, the array holds two
            // items.
            if (page == null || page.requestState() != RequestState.SUCCESS || page.processedImage() == null) {
                continue;
            }
            try {
                JSONObject item = new JSONObject();
                item.put("id", group.getId());
                item.put("image_id", page.processedImage().imageId());
                questions.put(item);
            } catch (JSONException ignored) {
            }
        }
        // When nothing is recognized the result is null, not an object with an empty array.
        if (questions.length() == 0) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("questions", questions);
        } catch (JSONException ignored) {
        }
        return json;
    }

    public void addListener(QuestionModelListener listener) {
        synchronized (listeners) {
            // A duplicate add is ignored, so each listener hears each change once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(QuestionModelListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    protected void notifyChanged(QuestionGroup group) {
        // Iterates over a copy, so a listener that removes itself during its callback does not
        // disturb the loop.
        List<QuestionModelListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (QuestionModelListener listener : copy) {
            listener.onQuestionModelChanged(group);
        }
    }

    /** Drops the questions and the listeners. */
    public void release() {
        // Each list is cleared under its own lock, groups first.
        synchronized (groups) {
            groups.clear();
        }
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
