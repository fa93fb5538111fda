package historysearch;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.alrivik.feature.bookmarkhis.history.search.model.SearchHistoryViewData;

/**
 * The history search page as its list adapter, its action handler and the history window see it:
 * loading and filtering the rows, edit mode and selection, deleting and the row actions.
 */
public interface HistorySearchCallback {

    /** Loads the history into the list. */
    void loadData();

    /** Shows the rows whose title contains the keyword (all rows for an empty keyword). */
    void refreshForKeyword(String keyword);

    /** Rebuilds the tool strip. */
    void refreshTools();

    BaseExpandableListAdapter getHistoryAdapter();

    String getSubTabTitle();

    void setEntry(String entry);

    boolean isEmpty();

    void showEmptyView();

    void notifyDataSetChanged();

    /** A row was checked or unchecked in edit mode. */
    void onItemEditChanged(SearchHistoryViewData data, boolean check, int position);

    void handleEditMode();

    void quitEditModel();

    void handleSelectAll();

    /** Whether any row is checked. */
    boolean isSelect();

    boolean isSelectAll();

    void unSelectAll();

    /** Asks before deleting the checked rows (batch) or one row. */
    void showDeleteDialog(boolean isBatch);

    void deleteCheckedItem();

    void deleteItem(SearchHistoryViewData item);

    void reportItemClick(SearchHistoryViewData item, int position);

    /** The row's action (long press / more) was used. */
    void onItemAction(View v, SearchHistoryViewData data, int position);
}
