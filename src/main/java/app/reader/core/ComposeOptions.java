/*
 * Gives access to the reader page view and to a mark value, which callers set with an add flag.
 */
package app.reader.core;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

public interface ComposeOptions {
    com.bravadex.android.readsdk.controller.b_2 getMarkInfo();

    AbstractPageView getReadPageView();

    void setMarkInfo(com.bravadex.android.readsdk.controller.b_2 markInfo, boolean add);
}
