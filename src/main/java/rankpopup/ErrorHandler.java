package rankpopup;

import android.view.View;

import com.norveza.platform.rank.data.RankItem;

import java.util.List;

/**
 * The rank page's "more ranks" handler: shows every rank in a popup under the tab strip and
 * closes it again (RankPopupManager).
 */
public interface ErrorHandler {

    /** Shows {@code items} in a popup under {@code anchorView}; a tap goes to {@code listener}. */
    void showPopup(View anchorView, List<RankItem> items, ActivityItemCreator listener);

    /** Closes a showing popup; true when there was one. */
    boolean dismissPopup();

    /** Told which rank was tapped in the popup. */
    interface ActivityItemCreator {

        /** The popup reports a tap here; it is {@link #onItemClick} unless overridden. */
        default void onItemSelected(int position, RankItem item) {
            onItemClick(position, item);
        }

        void onItemClick(int position, RankItem item);
    }
}
