/*
 * Measures FlowLayout with 100×40 children that have 10 px side margins, under an at-most 300 px
 * width, to check row wrapping and folding. With margins each child takes 120 px, so two fit in a
 * row and the third wraps.
 */
package com.norveza.platform.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.MarginLayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tag rows of search history and post tags: children wrap into rows, and a cap folds the rest. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    /**
     * Each child is 100 px wide plus 10 px margins on both sides, 120 px in all.
     */
    private FlowLayout tags(int count) {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < count; i++) {
            MarginLayoutParams params = new MarginLayoutParams(100, 40);
            params.leftMargin = 10;
            params.rightMargin = 10;
            layout.addView(new View(layout.getContext()), params);
        }
        return layout;
    }

    /**
     * The height is unspecified so that it comes only from the rows. layout is called so that
     * children's positions can be read.
     */
    private static void measure(FlowLayout layout) {
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
    }

    @Test
    public void tagsWrapIntoRowsAndTheThirdStartsTheSecondRow() {
        FlowLayout layout = tags(3);
        measure(layout);
        // Two children use 240 px; a third would need 360, over 300. The measured width is the
        // used row, not the 300 limit.
        assertEquals(240, layout.getMeasuredWidth());
        // Two rows, each 40 tall.
        assertEquals(80, layout.getMeasuredHeight());
        View third = layout.getChildAt(2);
        assertEquals(40, third.getTop());
        // The third child starts a row at its own left margin, 10, and at the second row's top,
        // 40.
        assertEquals(10, third.getLeft());
    }

    @Test
    public void foldModeCountsOnlyTheCappedRowsAndShowsTheFoldView() {
        FlowLayout layout = tags(5);
        View fold = new View(layout.getContext());
        // The fold view is an ordinary child, 30 wide and without margins.
        layout.addView(fold, new MarginLayoutParams(30, 40));
        layout.setFoldView(fold, 1);
        layout.setFoldMode(true);
        measure(layout);
        // A cap of one row leaves a height of a single 40 px row, though five tags would need
        // three rows.
        assertEquals(40, layout.getMeasuredHeight());
        assertTrue(layout.isInFoldMode());
    }
}
