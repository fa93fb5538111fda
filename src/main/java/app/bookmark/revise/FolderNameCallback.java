/*
 * Finishes saving an edited folder once the children of the target folder arrive. It scans them
 * for another entry with the same name, and if one is found it shows a toast and stops. Otherwise
 * it logs the rename event when asked and sends the exit-page message with the folder and the
 * target folder id.
 */
package app.bookmark.revise;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;
import java.util.List;

import app.bookmark.folder.FolderNode;
import weakref.CollectionUtils;
import app.common.msg.MessageBus;
import util.StringUtils2;

/**
 * 文件夹名字是否重复的回调处理
 */
public final class FolderNameCallback implements ValueCallback {

    public final BookmarkRevisePresenter owner;
    /**
     * The edited entry. The presenter has already set its title to the new name, so
     * newFolder.title is what gets compared.
     */
    public final BookmarkItem2 newFolder;
    /**
     * True when the title was changed. It gates only the rename stat event.
     */
    public final boolean showSuccess;
    public final FolderNode oldBookmark;

    public FolderNameCallback(BookmarkRevisePresenter owner, BookmarkItem2 newBookmark, boolean showSuccess, FolderNode oldBookmark) {
        this.owner = owner;
        this.newFolder = newBookmark;
        this.showSuccess = showSuccess;
        this.oldBookmark = oldBookmark;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A value that is not a List throws ClassCastException here. The element type is not
        // checked by the cast.
        List<BookmarkItem2> folders = (List<BookmarkItem2>) value;

        if (!CollectionUtils.isEmpty(folders)) {
            boolean has = false;
            for (BookmarkItem2 folder : folders) {
                if (folder == null) {
                    continue;
                }
                String folderName = folder.title;
                // Special folders are compared by the name from getSpecialFolderName rather than
                // their stored title.
                if (BookmarkUtil.isSpecialFolder(folder)) {
                    folderName = BookmarkUtil.getSpecialFolderName(folder.title);
                }
                // The id test keeps a folder from clashing with itself. Renaming folder 5 to News
                // clashes with sibling 9 named News, but not with its own entry.
                if (StringUtils2.isNotEmpty(folderName) &&
                        folderName.equals(newFolder.title) &&
                        folder.id != newFolder.id) {
                    has = true;
                    break;
                }
            }
            if (has) {
                // A duration of 1 equals Toast.LENGTH_LONG. Returning here leaves the page open
                // and sends nothing.
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_had_same_name_folder), 1);
                return;
            }
        }
        if (showSuccess) {
            HashMap map = StatAgent.newParams();
            StatAgent.onEvent(Priority.IMPORTANT, "bookmark", "bookmark_revise_dir_revise_title", map);
        }
        // The exit message goes out only with a target folder, carrying the same array layout as a
        // plain bookmark move.
        if (oldBookmark != null) {
            Object[] args = new Object[]{newFolder, oldBookmark.id};
            MessageBus.getInstance().sendMessageWithObj(MessageDef.MSG_EXIT_BOOKMARK_REVISE_PAGE, 0, 0, args);
        }
    }

}
