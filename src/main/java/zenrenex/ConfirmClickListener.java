/*
 * Handles the confirm click of the tag dialog. With no network it shows a retry toast and leaves
 * the dialog open. Otherwise it copies the tag id and type of each selected group into a record,
 * sends the list as a JSON string to the dialog's controller, reports the selection, and dismisses
 * the dialog.
 */
package zenrenex;

import android.view.View;

import com.alibaba.fastjson.JSON;
import app.bookshelf2.BookshelfEntry;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import bookshelf.stat.BookShelfStatHelper;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import bookshelfaction.BackupActionIconClickListener;

class ConfirmClickListener implements View.OnClickListener {
    final ZenreNexDialog dialog;

    ConfirmClickListener(ZenreNexDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // static read; the value is not used
        int i = Network.INIT_VALUE;
        // The early return skips dismiss(), so the user can try again with the same selection
        // still held by the adapter.
        if (!NetworkUtil.isConnected()) {
            ToastManager.getInstance().showToast("网络不给力，请稍后重试", 0);
            return;
        }
        List<BookShelfRecommendData.RecommendTags.RecommendGroup> selectedGroups = ZenreNexDialog.getAdapter(this.dialog).getSelectedGroups();
        if (selectedGroups != null) {
            ArrayList arrayList = new ArrayList();
            Iterator<BookShelfRecommendData.RecommendTags.RecommendGroup> it = selectedGroups.iterator();
            while (it.hasNext()) {
                BookShelfRecommendData.RecommendTags.RecommendGroup next = it.next();
                // Each group gets a new BackupActionIconClickListener, and only its tag id and
                // type are set from the group before the list is serialized.
                BackupActionIconClickListener backupActionIconClickListener = new BackupActionIconClickListener();
                backupActionIconClickListener.setTagId(next.getTagId());
                backupActionIconClickListener.setType(next.getType());
                arrayList.add(backupActionIconClickListener);
            }
            // An empty selection still dispatches an event, and its payload is an empty JSON
            // array.
            ZenreNexDialog.getController(this.dialog).dispatchEvent(new BookshelfEntry(JSON.toJSONString(arrayList)));
            BookShelfStatHelper.reportRecommendClassifyConfirm(selectedGroups);
        }
        // Reached whenever the network check passed, including when the adapter returned a null
        // list.
        this.dialog.dismiss();
    }
}
