/*
 * Records visited urls in one shared instance, newest first: onVisit skips empty urls, moves a
 * repeated url to the front instead of adding it twice, and keeps at most fifty.
 */
package pagevisit;

import android.text.TextUtils;

import java.util.ArrayDeque;
import java.util.Deque;

/** Keeps the latest pages visited from the search result window, newest first. */
public final class PageVisitRecorder {

    private static final int MAX_VISITS = 50;
    private static final PageVisitRecorder INSTANCE = new PageVisitRecorder();

    private final Deque<String> visits = new ArrayDeque<>();

    private PageVisitRecorder() {
    }

    public static PageVisitRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void onVisit(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        visits.remove(url);
        visits.addFirst(url);
        // A fifty-first distinct url pushes the oldest one off the tail.
        while (visits.size() > MAX_VISITS) {
            visits.removeLast();
        }
    }
}
