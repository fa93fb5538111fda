/*
 * Builds the zoom bar without a layout, calls rebuildItems and onZoomChanged, and reads back each
 * child's label, with "*" marking the one item that carries the × suffix. That string shows at a
 * glance which presets exist and which preset shows the live ratio. The test then checks that a
 * tap reports the tapped preset's value and moves the marker onto it.
 */
package com.alrivik.feature.study.main.camera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alrivik.feature.study.main.camera.widget.CameraZoomBottomlLeverView.ZoomItemView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The camera's zoom bar: presets from the lens range, the live ratio on the largest preset not above it, taps. */
@RunWith(RobolectricTestRunner.class)
public class CameraZoomBottomlLeverViewTest {

    /**
     * Joins every item's label with spaces, adding "*" after the marked one, for example "1 2
     * 4.5×* 5 20".
     */
    private static String presets(CameraZoomBottomlLeverView bar) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            ZoomItemView item = (ZoomItemView) bar.getChildAt(i);
            sb.append(label(item)).append(item.useTimesSuffix ? "*" : "").append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * The item's second child is its text view. The code reads the label from that position, not
     * by id.
     */
    private static String label(ZoomItemView item) {
        return ((TextView) item.getChildAt(1)).getText().toString();
    }

    @Test
    public void presetsFollowTheLensRangeAndTheLiveRatioIsShownOnOne() {
        CameraZoomBottomlLeverView bar = new CameraZoomBottomlLeverView(RuntimeEnvironment.getApplication());
        bar.rebuildItems(30f, 1f, 4.5f);
        // The live ratio 4.5 appears as its own label, "4.5×", in the third slot, between 2 and 5.
        assertEquals("1 2 4.5×* 5 20", presets(bar));
        bar.rebuildItems(10f, 0.5f, 0.75f);
        // A live ratio of 0.75 shows as "0.7×": it is cut to one decimal, not rounded to 0.8.
        assertEquals("0.7×* 1 2 3 10", presets(bar));
        bar.onZoomChanged(1f, 0.5f, 10f);
        // Once the mark moves to 1, the first slot shows its plain label ".5", with no leading
        // zero, and the whole-number ratio shows as "1×".
        assertEquals(".5 1×* 2 3 10", presets(bar));
        bar.rebuildItems(4f, 1f, 5f);
        assertEquals("1 2 3 4 5×*", presets(bar));
        bar.rebuildItems(2.5f, 1f, 0.6f);
        // With a live ratio of 0.6, below the lowest preset 1, no item is marked.
        assertEquals("1 2 3", presets(bar));

        List<Float> asked = new ArrayList<>();
        bar.setOnAdjustZoomListener(asked::add);
        // Tapping the second item reports its value 2 once, marks it with "2×" and unmarks the
        // first item.
        bar.onClick(bar.getChildAt(1));
        assertEquals(1, asked.size());
        assertEquals(2f, asked.get(0), 0f);
        assertTrue(((ZoomItemView) bar.getChildAt(1)).useTimesSuffix);
        assertFalse(((ZoomItemView) bar.getChildAt(0)).useTimesSuffix);
        assertEquals("2×", label((ZoomItemView) bar.getChildAt(1)));
    }
}
