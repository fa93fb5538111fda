/*
 * Runs deletion and the login guide for the AI tool history list that AiToolView holds. A long
 * press goes through showItemContextMenu to a menu with one delete entry. Clicking that entry
 * opens a confirmation whose DeleteItemDialogListener calls back into onDeleteItemConfirmed. Bulk
 * deletion runs through showDeleteConfirmDialog, DeleteSelectedDialogListener and
 * onDeleteSelectedConfirmed. Each confirmed delete asks the view to remove the items and reports
 * their AI types to HistoryStatKeys.statDelete, and the Rx subscriptions gathered in one composite
 * are disposed when the view leaves its window.
 */
package history.aitool.ui;

import history.task.HistoryStatKeys;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.history.aitool.AiHistoryViewData;
import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView;
import com.alrivik.feature.personal.mianpage.LoginDialogParams;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;
import com.ucweb.common.util.msg.MessageDef;

import cms.CmsConfig;
import contextmenu.ContextMenuInfo;
import fv2.KeyValueStore;
import com.ui.edittext.ContextMenuListener;
import contextmenu.ContextMenuManager;

import message.MessageCenter;

import java.util.List;

public class AiToolPresenter implements ContextMenuListener {
    private final Context context;
    private final AiToolView view;
    /**
     * Rx subscriptions tied to the view's lifetime, reachable from outside only through
     * getDisposables; RxJava disposes anything added after the composite itself is disposed.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public AiToolPresenter(Context context, AiToolView view) {
        this.context = context;
        this.view = view;

        this.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(@NonNull View v) {
            }

            public void onViewDetachedFromWindow(@NonNull View v) {
                // The field is final, so once disposed the composite stays disposed; a later
                // reattach of the view does not renew it.
                if (!AiToolPresenter.this.disposables.isDisposed()) {
                    AiToolPresenter.this.disposables.dispose();
                }
            }
        });
    }

    /**
     * Static target of DeleteItemDialogListener. Only the YES button deletes, and it returns false
     * whichever button was pressed. data must be non-null; the onContextMenuItemClick path
     * guarantees this through its instanceof check.
     */
    public static boolean onDeleteItemConfirmed(AiToolPresenter aiToolPresenter, AiHistoryViewData data, DialogCommandTarget sender, int which, Object extra) {
        if (which == DialogCommandTarget.YES_BUTTON_ID) {
            aiToolPresenter.view.deleteItem(data);
            // The stat gets an empty type when the item has no payload or no biz info.
            String typed = data.getData() != null && data.getData().getBizInfo() != null ? data.getData().getBizInfo().getAiType() : "";
            HistoryStatKeys.statDelete("ai", false, typed);
        }

        return false;
    }

    /**
     * Static target of DeleteSelectedDialogListener. On YES it joins the AI types of the selected
     * items with "&", skipping null items and empty types. For example, types "chat", empty and
     * "write" give "chat&write". It returns false in every case.
     */
    public static boolean onDeleteSelectedConfirmed(AiToolPresenter aiToolPresenter, boolean clearAll, DialogCommandTarget sender, int which, Object extra) {
        if (which == DialogCommandTarget.YES_BUTTON_ID) {
            AiToolView itemsView = aiToolPresenter.view;
            List<AiHistoryViewData> selectedItems = itemsView.getSelectItem();
            String typed = "";
            if (selectedItems != null && !selectedItems.isEmpty()) {
                for (AiHistoryViewData item : selectedItems) {
                    if (item != null && item.getData() != null && item.getData().getBizInfo() != null && !TextUtils.isEmpty(item.getData().getBizInfo().getAiType())) {
                        if (TextUtils.isEmpty(typed)) {
                            typed = item.getData().getBizInfo().getAiType();
                        } else {
                            typed = typed + "&" + item.getData().getBizInfo().getAiType();
                        }
                    }
                }
            }

            // The types are read from getSelectItem before deleteCheckedItem runs.
            itemsView.deleteCheckedItem();
            HistoryStatKeys.statDelete("ai", clearAll, typed);
        }

        return false;
    }

    /**
     * Static accessor for the composite, for code outside this class.
     */
    static io.reactivex.disposables.CompositeDisposable getDisposables(AiToolPresenter presenter) {
        return presenter.disposables;
    }

    /**
     * Builds non-fullscreen login params with "history_tool" as both entry and source and entry
     * type "2", then posts MSG_SHOW_PERSONAL_LOGIN_WINDOW. Whoever handles that message opens the
     * window.
     */
    public void showLoginPrompt() {
        LoginDialogParams params = new LoginDialogParams();
        params.setFullScreen(false);
        params.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, new AccountDefine.EntryInfo("history_tool"), new AccountDefine.SourceInfo("history_tool")));
        params.setEntryType("2");
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
    }

    /**
     * An item of the list came on screen. While the user is logged out, the login guide is offered
     * with it, within the same count limit as on tab selection (the CMS value
     * cms_ai_tool_login_guide_time, 1 by default), so it shows at most that often in all.
     */
    public void onItemShown(AiHistoryViewData data) {
        if (data == null || AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        int shownTimes = KeyValueStore.getInt("sp_show_ai_tool_history_login_guide_time", 0);
        // Worked case with the default limit of 1: a stored count of 0 shows the prompt and stores
        // 1, and on the next call 1 < 1 fails. The count persists in KeyValueStore, so it carries
        // across presenter instances.
        if (shownTimes < CmsConfig.getInt("cms_ai_tool_login_guide_time", 1)) {
            showLoginPrompt();
            KeyValueStore.putInt("sp_show_ai_tool_history_login_guide_time", shownTimes + 1);
        }
    }

    /**
     * Returns true even when data or its payload is null, so the press counts as handled without
     * showing any menu.
     */
    public boolean showItemContextMenu(AiHistoryViewData data) {
        if (data != null && data.getData() != null) {
            ContextMenuManager menuManager = ContextMenuManager.getInstance();
            ContextMenuInfo menuInfo = menuManager.getMenuInfo(this.context);
            // The menu info comes from the shared manager, so earlier entries are cleared before
            // the single delete entry is added.
            menuInfo.clear();
            // 30018 identifies the delete entry in onContextMenuItemClick
            menuInfo.addItem(ResourceUtil.getString(R.string.delete_history_item), 30018);
            // onContextMenuItemClick acts only when its extra argument is an AiHistoryViewData.
            menuInfo.setUserData(data);
            ContextMenuManager.getInstance().show(this.context, this);
        }

        return true;
    }

    /**
     * isSelectedAllItem picks the "clear all" title and the count tip over the generic delete
     * text. selectedCount fills the format placeholders. clearAll goes to the click listener for
     * the stat and also decides whether the selection is dropped on dismiss.
     */
    public void showDeleteConfirmDialog(boolean isSelectedAllItem, boolean clearAll, int selectedCount) {
        CommonTipsDialog dialog = new CommonTipsDialog(this.context, false, false);
        String title = isSelectedAllItem ? ResourceUtil.getString(R.string.text_history_clear_ai_tool_record) : String.format(
                ResourceUtil.getString(R.string.text_history_delete_text), selectedCount);
        dialog.setTitleText(title);
        dialog.setDialogType(1);
        if (isSelectedAllItem) {
            String tips = String.format(ResourceUtil.getString(R.string.delete_ai_tool_history_dialog_tip_by_all), selectedCount);
            dialog.setTipsText(tips);
        } else {
            dialog.setTipsText(ResourceUtil.getString(R.string.delete_history_dialog_tip));
        }

        dialog.setOnClickListener(new DeleteSelectedDialogListener(this, clearAll));
        // On any dismiss, whether after confirming or cancelling, a non-clear-all dialog unselects
        // every item.
        dialog.setOnDismissListener(di -> {
            if (!clearAll) {
                this.view.unSelectAll();
            }
        });
        dialog.show();
    }

    public void onContextMenuHide() {
    }

    /**
     * Ignores every item except id 30018 carrying AiHistoryViewData. For that one it opens a
     * confirmation titled with a count of 1, whose YES leads to onDeleteItemConfirmed.
     */
    public void onContextMenuItemClick(ContextMenuItem item, Object extra) {
        if (extra instanceof AiHistoryViewData) {
            int itemId = item.getItemId();
            if (itemId == 30018) {
                AiHistoryViewData data = (AiHistoryViewData) extra;
                CommonTipsDialog commonTipsDialog = new CommonTipsDialog(this.context, false, false);
                commonTipsDialog.setTitleText(String.format(ResourceUtil.getString(R.string.text_history_delete_text), 1));
                commonTipsDialog.setDialogType(1);
                commonTipsDialog.setTipsText(ResourceUtil.getString(R.string.delete_history_dialog_tip));
                commonTipsDialog.setOnClickListener(new DeleteItemDialogListener(this, data));
                commonTipsDialog.show();
            }
        }
    }

    public void onContextMenuShow() {
    }
}
