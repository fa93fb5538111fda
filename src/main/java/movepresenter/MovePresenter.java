package movepresenter;

import android.app.Activity;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.folderselector.FolderSelector;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.move.BookmarkMoveBarView;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;

import app.bookmark.folder.FolderNode;
import app.common.msg.MessageBus;

/**
 * Moves a batch of bookmarks: the user picks the target folder, and the batch with the folder id
 * goes back to the bookmark controller in MSG_EXIT_BOOKMARK_MOVE_PAGE, which stores the move.
 */
public class MovePresenter {

    private final Activity context;
    private final BookmarkMoveBarView moveBarView;
    private final ArrayList<BookmarkItem2> items;
    private final FolderSelector folderSelector;

    public MovePresenter(Activity context, BookmarkMoveBarView moveBarView, ArrayList<BookmarkItem2> items) {
        this.context = context;
        this.moveBarView = moveBarView;
        this.items = items;
        moveBarView.setPresenter(this);
        folderSelector = new FolderSelector(context, moveBarView.getFolderSelectorView());
        folderSelector.setEditingBookmarks(items);
        if (items != null && !items.isEmpty() && items.get(0) != null) {
            folderSelector.setCurrentFolder(items.get(0).parentId);
        }
    }

    /** Closes the page without moving anything. */
    public void closePage() {
        SystemUtil.hideSoftKeyboard(context, moveBarView);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_EXIT_BOOKMARK_MOVE_PAGE, -1);
    }

    /**
     * Hands the batch and the picked folder to the controller. A batch with a folder may not go
     * deeper than the fourth level, as in the edit page.
     */
    public void moveToSelectedFolder() {
        FolderNode folder = folderSelector.getSelectedFolder();
        if (folder == null || items == null) {
            closePage();
            return;
        }
        for (BookmarkItem2 item : items) {
            if (item != null && item.isFolder() && folder.level >= 4) {
                ToastManager.getInstance().showToast(R.string.bookmark_new_folder_over_level_tip, Toast.LENGTH_SHORT);
                return;
            }
        }
        SystemUtil.hideSoftKeyboard(context, moveBarView);
        Object[] args = new Object[]{items, folder.id};
        MessageBus.getInstance().sendMessageWithObj(MessageDef.MSG_EXIT_BOOKMARK_MOVE_PAGE, 0, 0, args);
    }
}
