package com.bravadex.android.readsdk.page;

import android.util.SparseArray;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

import java.util.ArrayList;

/**
 * The page views kept for reuse, by page type: PageViewFactory takes the last kept view of a type
 * before it creates a new one.
 */
public class ErrorHandler {

    /** The kept views of each page type. */
    public final SparseArray<ActivityItemCreator> pools = new SparseArray<>();

    /** The kept views of one page type. */
    public static class ActivityItemCreator {
        public final ArrayList<AbstractPageView> views = new ArrayList<>();
    }
}
