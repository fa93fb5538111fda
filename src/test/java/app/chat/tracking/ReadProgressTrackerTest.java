/*
 * Builds a ReadProgressTracker whose two callbacks record into this test's fields: one counts
 * completions, the other collects each reported percentage. Each test feeds it VisibleInfo values
 * and checks what was recorded.
 */
package app.chat.tracking;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kotlin.Unit;

/** The AI chat's read tracking: an answer counts as read once 95% of it has been on screen. */
public class ReadProgressTrackerTest {

    private int completions;
    private final List<Integer> percentages = new ArrayList<>();

    private ReadProgressTracker tracker() {
        return new ReadProgressTracker(() -> {
            completions++;
            return Unit.INSTANCE;
        }, (read, height, percentage) -> {
            percentages.add(percentage);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void seenRangeOnlyWidensAndCompletesAtNinetyFivePercent() {
        ReadProgressTracker tracker = tracker();
        tracker.updateVisibleInfo(new ReadProgressTracker.VisibleInfo(0, 400, 1000, false));
        // The seen range widens from 0..400 to 0..500 of 1000, so 50 is reported, not the 40 that
        // this view alone covers.
        tracker.updateVisibleInfo(new ReadProgressTracker.VisibleInfo(100, 500, 1000, false));
        // scrolling back up does not shrink what was seen
        assertEquals(List.of(40, 50), percentages);
        assertEquals(0, completions);
        // The seen range now runs from 0 to 960 across the gap, which is 96 percent. That is at
        // least 95, so the completion fires once.
        tracker.updateVisibleInfo(new ReadProgressTracker.VisibleInfo(560, 960, 1000, false));
        assertEquals(96, (int) percentages.get(2));
        assertEquals(1, completions);
    }

    @Test
    public void finishedOrDetachedListReportsNothing() {
        ReadProgressTracker tracker = tracker();
        // A VisibleInfo whose last flag is true reports no percentage.
        tracker.updateVisibleInfo(new ReadProgressTracker.VisibleInfo(0, 300, 1000, true));
        assertEquals(0, percentages.size());
        // After markFinished, even a fully visible answer reports nothing and never completes.
        tracker.markFinished();
        tracker.updateVisibleInfo(new ReadProgressTracker.VisibleInfo(0, 1000, 1000, false));
        assertEquals(0, percentages.size());
        assertEquals(0, completions);
    }
}
