package addfolderpresenter;

import android.app.Activity;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.addfolder.BookmarkAddFolderBarView;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;

import app.common.emoji.EmojiUtils;
import app.common.msg.MessageBus;
import util.StringUtils2;

/**
 * Creates a folder in the folder being shown: the name is checked as on the edit page (not empty,
 * no emoji, at most 20 characters), and the name with the parent folder goes back to the bookmark
 * controller in MSG_EXIT_BOOKMARK_NEW_FOLDER_PAGE, which checks for a same-named folder and stores
 * the new one. Without a parent folder, the folder goes into the root.
 */
public class AddFolderPresenter {

    private static final int MAX_LEVEL = 4;

    private final Activity context;
    private final BookmarkAddFolderBarView addFolderBarView;
    private final BookmarkItem2 parentFolder;

    public AddFolderPresenter(Activity context, BookmarkAddFolderBarView addFolderBarView, BookmarkItem2 parentFolder) {
        this.context = context;
        this.addFolderBarView = addFolderBarView;
        if (parentFolder == null) {
            parentFolder = new BookmarkItem2();
            parentFolder.id = BookmarkRepository.ROOT_ID;
        }
        this.parentFolder = parentFolder;
        addFolderBarView.setPresenter(this);
    }

    /** Closes the page without creating a folder. */
    public void closePage() {
        SystemUtil.hideSoftKeyboard(context, addFolderBarView);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_EXIT_BOOKMARK_NEW_FOLDER_PAGE, -1);
    }

    public void addFolder(String name) {
        if (StringUtils2.isEmpty(name)) {
            ToastManager.getInstance().showToast(R.string.bookmark_name_not_null, Toast.LENGTH_SHORT);
            return;
        }
        if (EmojiUtils.containsEmoji(name)) {
            ToastManager.getInstance().showToast(R.string.bookmark_name_no_emoji, Toast.LENGTH_SHORT);
            return;
        }
        if (name.length() > 20) {
            ToastManager.getInstance().showToast(R.string.bookmark_name_too_long, Toast.LENGTH_SHORT);
            return;
        }
        if (levelOf(parentFolder) >= MAX_LEVEL) {
            ToastManager.getInstance().showToast(R.string.bookmark_new_folder_over_level_tip, Toast.LENGTH_SHORT);
            return;
        }
        SystemUtil.hideSoftKeyboard(context, addFolderBarView);
        Object[] args = new Object[]{name, parentFolder};
        MessageBus.getInstance().sendMessageWithObj(MessageDef.MSG_EXIT_BOOKMARK_NEW_FOLDER_PAGE, 0, 0, args);
    }

    /** The depth of a folder: the root is 0, its children 1. */
    private static int levelOf(BookmarkItem2 folder) {
        int level = 0;
        long id = folder.id;
        BookmarkItem2 current = folder;
        while (id != BookmarkRepository.ROOT_ID && level <= MAX_LEVEL) {
            level++;
            id = current.parentId;
            if (id == BookmarkRepository.ROOT_ID) {
                break;
            }
            current = BookmarkRepository.getInstance().getById(id);
            if (current == null) {
                break;
            }
        }
        return level;
    }
}
