package historysearch;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.bookmarkhis.history.search.model.SearchHistoryViewData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import history.task.HistoryStatKeys;
import messaging.MessageBus;

/**
 * What the history search's rows do: a tap opens the row's page, the row action and the delete
 * button ask before deleting, and the page then deletes through its {@link HistorySearchCallback}.
 */
public class SearchActionHandler {
    private final Context context;
    private final HistorySearchCallback callback;

    public SearchActionHandler(Context context, HistorySearchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Opens the row's page; a row without a URL does nothing. */
    public void onItemClick(SearchHistoryViewData item) {
        if (item == null || item.getData() == null || TextUtils.isEmpty(item.getData().getUrl())) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.url = item.getData().getUrl();
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /** The row's action: asks before deleting that one row. */
    public void handleItemAction(SearchHistoryViewData data) {
        if (data == null || data.getData() == null) {
            return;
        }
        List<SearchHistoryViewData> items = new ArrayList<>();
        items.add(data);
        showDeleteDialog(false, false, items);
    }

    /**
     * Asks before deleting. A batch delete removes the checked rows (all of them when selectAll);
     * otherwise the one row given is removed.
     */
    public void showDeleteDialog(boolean selectAll, boolean isBatch, List<SearchHistoryViewData> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        CommonTipsDialog dialog = new CommonTipsDialog(context, false, false);
        dialog.setTitleText(String.format(ResourceUtil.getString(R.string.text_history_delete_text), items.size()));
        dialog.setDialogType(1);
        dialog.setTipsText(ResourceUtil.getString(R.string.delete_history_dialog_tip));
        final SearchHistoryViewData single = items.get(0);
        dialog.setOnClickListener((target, id, extra) -> {
            // Only the YES button deletes; any other button just closes the dialog.
            if (id == DialogCommandTarget.YES_BUTTON_ID) {
                if (isBatch) {
                    callback.deleteCheckedItem();
                } else {
                    callback.deleteItem(single);
                }
                HistoryStatKeys.reportDelete("search", selectAll, "");
            }
            return false;
        });
        dialog.show();
    }
}
