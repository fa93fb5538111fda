/*
 * Gives a mark position and its page view; setMarkInfo sets the mark with a two-page-turn flag.
 */
package app.reader.core;

import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

public interface MarkInfoProvider {

    ReadPosition getMarkInfo();

    AbstractPageView getReadPageView();

    void setMarkInfo(ReadPosition mark, boolean useTwoPageTurnAnim);
}
