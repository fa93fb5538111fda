/*
 * Drives the bookmark edit page. It links itself to the bar view and builds a folder selector on
 * the view's selector area. On save it checks the new title, the chosen folder and the folder
 * depth, then writes changed fields straight into the passed item. The result leaves as an
 * exit-page message on the MessageBus that carries the item and the target folder id. A plain
 * bookmark is sent at once. A folder first goes through an asynchronous sibling-name check in
 * FolderNameCallback, which sends the same message.
 */
package app.bookmark.revise;

import android.app.Activity;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef.Priority;
import com.alrivik.feature.bookmarkhis.bookmark.folderselector.FolderSelector;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.revise.BookmarkReviseBarView;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import app.bookmark.folder.FolderNode;
import app.common.emoji.EmojiUtils;
import app.common.msg.MessageBus;
import util.StringUtils2;

/**
 * 书签修改页面的presenter层 负责修改书签页面的交互逻辑、
 */
public class BookmarkRevisePresenter {
    private Activity context;//上下文
    private BookmarkReviseBarView reviseBarView;//View层对象
    /**
     * The entry being edited as passed in. When it is null, the selector keeps its default folder
     * and the depth check in saveBookmark is skipped.
     */
    private BookmarkItem2 bookmark;//原书签对象
    private FolderSelector folderSelector;//书签移动文件夹选择对话框

    public BookmarkRevisePresenter(BookmarkReviseBarView reviseBarView,
                                   Activity context, BookmarkItem2 bookmark) {
        this.context = context;
        this.reviseBarView = reviseBarView;
        this.bookmark = bookmark;
        // Gives the view a reference back to this presenter before the selector is built.
        reviseBarView.setPresenter(this);
        folderSelector = new FolderSelector(context,
                reviseBarView.getFolderSelectorView());
        if (bookmark != null) {
            folderSelector.setCurrentFolder(bookmark.parentId);//显示书签所在的文件夹
            folderSelector.setEditingBookmark(bookmark);
        }
    }


    public void closePage() {
        SystemUtil.hideSoftKeyboard(context, reviseBarView);
        // The -1 with no object is the plain exit. A completed save sends 0, 0 and an array of
        // item and folder id instead.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_EXIT_BOOKMARK_REVISE_PAGE, -1);
    }

    /**
     * 保存书签//保存书签前 1书签名与地址可修改 需做校验//2书签位置可选择
     *
     * @param item   修改前书签对象
     * @param title  修改后书签标题
     * @param jumpUrl 修改后书签地址
     */
    public void saveBookmark(BookmarkItem2 item, String title, String jumpUrl) {
        //首先判断书签名称合理性   1标题空判断 2 emoji判断 3长度判断
        if (StringUtils2.isEmpty(title)) {
            ToastManager.getInstance().showToast(R.string.bookmark_name_not_null, Toast.LENGTH_SHORT);
            return;
        }
        if (EmojiUtils.containsEmoji(title)) {
            ToastManager.getInstance().showToast(R.string.bookmark_name_no_emoji, Toast.LENGTH_SHORT);
            return;
        }
        // The length limit applies only to folders. A 21-character folder name is refused, while a
        // 21-character bookmark name passes. length() counts UTF-16 units.
        if (item != null && item.isFolder() && title.length() > 20) {
            ToastManager.getInstance().showToast(R.string.bookmark_name_too_long, Toast.LENGTH_SHORT);
            return;
        }

        //通过点击选择的文件夹获取文件夹对象  无文件夹退出页面
        FolderNode folder = folderSelector.getSelectedFolder();
        if (folder == null) {
            // With no folder chosen, the page is left without applying any part of the edit.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_EXIT_BOOKMARK_REVISE_PAGE, -1);
            return;
        }

        /**
         * 书签多层文件夹层级判断
         */
        if (bookmark != null && bookmark.isFolder() && folder.level >= 4) {
            ToastManager.getInstance().showToast(R.string.bookmark_new_folder_over_level_tip, Toast.LENGTH_SHORT);
            return;
        }

        // In this method the keyboard is hidden only after every check has passed, so a refused
        // edit leaves it up for correction.
        SystemUtil.hideSoftKeyboard(context,
                reviseBarView);

        if (item != null) {
            boolean hasSameName = StringUtils2.isEqual(item.title, title);//书签名称是否未修改
            boolean needShowSuccessToast = !hasSameName;//书签名称是否已修改
            boolean hasSameUrl = StringUtils2.isEqual(item.url, jumpUrl);//书签地址是否未修改
            // Both fields are overwritten whenever either one changed, which mutates the caller's
            // item in place. One stat event is logged for each field that differs.
            if (!hasSameName || !hasSameUrl) {
                item.title = title;
                item.url = jumpUrl;
                if (!hasSameName) {//名称是否修改
                    HashMap map = StatAgent.newParams();
                    StatAgent.onEvent(Priority.IMPORTANT, "bookmark", "bookmark_revise_revise_title", map);
                }
                if (!hasSameUrl) {//地址是否修改
                    HashMap map = StatAgent.newParams();
                    StatAgent.onEvent(Priority.IMPORTANT, "bookmark", "bookmark_revise_revise_address", map);
                }
            }

            // Despite its name this is the target folder. Its id travels as the destination in the
            // exit message.
            FolderNode oldBookmark = folderSelector.getSelectedFolder();//选中的文件夹
            if (oldBookmark != null) {
                // A plain bookmark needs no name check, so the move event is logged and the
                // message is sent at once.
                if (item.isBookmark()) {
                    HashMap map = StatAgent.newParams();
                    StatAgent.onEvent(Priority.IMPORTANT, "bookmark", "bookmark_move_from_revise", map);

                    Object[] args = new Object[]{item, oldBookmark.id};
                    MessageBus.getInstance().sendMessageWithObj(MessageDef.MSG_EXIT_BOOKMARK_REVISE_PAGE, 0, 0, args);
                } else {
                    // Otherwise the target folder's children are fetched asynchronously, and
                    // FolderNameCallback decides whether the save goes through.
                    BookmarkRepository.getInstance().listOrderedChildrenAsync(oldBookmark.id,
                            new FolderNameCallback(this, item, needShowSuccessToast, oldBookmark));
                }
            }
        }
    }

}
