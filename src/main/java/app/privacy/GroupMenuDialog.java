/*
 * Shows a menu dialog for one bookshelf group. It has a header row with the group's cover view,
 * name and book count, then a divider, a row of action items and a close button. Clicks on the
 * header or any action item come back to onClick. onClick compares the clicked view with the
 * stored item fields and routes the action through the listener cast to BookShelfNativePage, a
 * router window, a post-publish helper or a toast. The dialog registers for skin updates when
 * built and unregisters in dismiss.
 */
package app.privacy;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.group.ShelfGroupManagerWindow;
import com.uc.application.novel.bookshelf.home.page.BookShelfNativePage;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfGroupItemView;
import com.uc.application.novel.bookshelf.menu.MenuContainer;
import com.uc.application.novel.bookshelf.menu.MenuItemView;
import com.uc.application.novel.framework.router.NovelRouter;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

import quark.novel.util.SkinImageUtils;

import app.service.api.AdService;

import bookshelf.stat.BookShelfStatHelper;

import postpublish.PublishHelper;

import lifecycle.DataMap;

import group.BookGroup;

import similar.SimilarBookHelper;

import locator.ServiceLocator;

import b60.SkinAware;

public class GroupMenuDialog extends BaseProDialog implements SkinAware {
    /**
     * The group shown; its name, count and books fill the header and decide which menu items
     * appear or are enabled.
     */
    private final BookGroup group;
    /**
     * GroupMenuListener declares no methods, so onClick casts this to BookShelfNativePage to act.
     * A null listener makes each action a no-op, though some branches still dismiss.
     */
    private GroupMenuListener listener;
    private BookShelfGroupItemView groupItem;
    private TextView titleView;
    private TextView countView;
    private LinearLayout row;
    /**
     * Stays null when the group has no similar books; otherwise it is the created item and onClick
     * matches clicks against it.
     */
    private View similarMenu;
    private View addToGroupMenu;
    private View shareMenu;
    private View renameMenu;
    private View disbandMenu;
    private View divider;

    public GroupMenuDialog(Context context, @NonNull BookGroup group, GroupMenuListener listener) {
        super(SkinImageUtils.getSkinContext(context));
        SkinHelper.applySkinContextToDialog(this);
        this.group = group;
        this.listener = listener;
        // Paired with unregisterSkinListener in dismiss.
        SkinHelper.registerSkinListener(getContext(), this);
        // 封面
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResourceUtil.defaultMargin;
        params.topMargin = DimenUtil.dpToPx(30);
        params.leftMargin = DimenUtil.dpToPx(30);
        params.rightMargin = DimenUtil.dpToPx(30);

        addNewRow(Gravity.TOP, params);
        LinearLayout row1LL = getCurrentRow();
        // getCurrentRow returns the row just added, and it is made horizontal so the cover and the
        // text column sit side by side.
        row1LL.setOrientation(LinearLayout.HORIZONTAL);

        groupItem = new BookShelfGroupItemView(getContext(), true);
        groupItem.setData(group);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(DimenUtil.dpToPx(42),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        row1LL.addView(groupItem, l);

        // 分组名和书籍数
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The text column gets width 0 and weight 1, so it fills whatever width the 42dp cover and
        // the 8dp side margins leave.
        l = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        l.gravity = Gravity.CENTER_VERTICAL;
        l.weight = 1;
        l.leftMargin = l.rightMargin = DimenUtil.dpToPx(8);
        row1LL.addView(layout, l);

        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        titleView.setText(group.getName());
        layout.addView(titleView);

        countView = new TextView(getContext());
        countView.setSingleLine(true);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        // The count text comes from group.getCount(), not from the size of getBooks().
        countView.setText("共" + group.getCount() + "本");

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtil.dpToPx(3);
        layout.addView(countView, params);

        row = row1LL;
        // The whole header row is clickable; onClick matches it to open the group manager window.
        row.setOnClickListener(this);

        divider = new View(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(0.5f));
        params.leftMargin = params.rightMargin = DimenUtil.dpToPx(30);
        params.topMargin = DimenUtil.dpToPx(16);
        // A 0.5dp hairline inset 30dp on both sides, colored in onSkinUpdate.
        mRoot.addView(divider, params);
        
        // 功能列表
        MenuContainer menu = new MenuContainer(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(64));
        params.leftMargin = params.rightMargin = DimenUtil.dpToPx(30);
        params.topMargin = DimenUtil.dpToPx(14);
        mRoot.addView(menu, params);

        if (SimilarBookHelper.hasSimilar(group.getBooks())) {
            similarMenu = menu.createMenuItem("找相似书", R.drawable.bookshelf_menu_similar);
            similarMenu.setOnClickListener(this);
        }
        addToGroupMenu = menu.createMenuItem("移动到分组", R.drawable.bookshelf_menu_add_group);
        addToGroupMenu.setOnClickListener(this);
        // hasPublishBook(group) is passed as the item's last argument. onClick later checks
        // isEnableMenu on this item and shows a toast instead when it is false. The result may be
        // null, hence the check below.
        shareMenu = menu.addMenuItemView("发帖分享", R.drawable.bookshelf_menu_publish, R.color.CO1, 
                R.color.CO2, 0.5f, hasPublishBook(group));
        // Reported every time the dialog is built, whether or not the share item was created or
        // enabled.
        BookShelfStatHelper.reportGroupGo2PostExpose();
        if (shareMenu != null) {
            shareMenu.setOnClickListener(this);
        }
        renameMenu = menu.createMenuItem("重命名", R.drawable.bookshelf_menu_rename);
        renameMenu.setOnClickListener(this);
        disbandMenu = menu.createMenuItem("解散分组", R.drawable.bookshelf_menu_disband);
        disbandMenu.setOnClickListener(this);

        // Only a no button labelled close is added, so onSkinUpdate themes only that button.
        addNewRow().addNoButton("关闭");
        // Applies the initial colors now that every themed view exists.
        onSkinUpdate();
    }
    /**
     * Returns true as soon as one book passes PublishHelper.canPostPublish, and false for an empty
     * group or when none pass. The list from getBooks() is cast to ArrayList.
     */
    private static boolean hasPublishBook(BookGroup group) {
        ArrayList<ShelfItem> books = (ArrayList) group.getBooks();
        if (books.size() == 0) {
            return false;
        }
        
        for (ShelfItem book : books) {
            if (PublishHelper.canPostPublish(book)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Every branch first checks ClickUtils.isFastClick() before acting. A click on any view that
     * is none of the stored items goes to BaseProDialog.onClick.
     */
    @Override
    public void onClick(View v) {
        if (v == disbandMenu) {
            if (ClickUtils.isFastClick()) {
                // Disbanding asks for confirmation in a second dialog while this menu is dismissed
                // at once. The group is disbanded only if the user confirms and the listener is
                // set.
                new ConfirmDialog(getContext(), "确定解散分组吗？", "解散分组后，分组内的书籍不会被删除，将自动移至书架",
                        "确定", "取消", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        if (listener != null) {
                            ((BookShelfNativePage) listener).disbandGroup(group);
                        }
                    }
                }).show();
                dismiss();
            }
        } else if (v == similarMenu) {
            if (ClickUtils.isFastClick()) {
                // The instanceof and isEnableMenu checks make a disabled item ignore the click
                // without dismissing; the same pattern guards the move and rename items.
                if (similarMenu instanceof MenuItemView && ((MenuItemView) similarMenu).isEnableMenu()) {
                    if (listener != null) {
                        ((BookShelfNativePage) listener).openGroupBookSelection(group);
                        dismiss();
                    }
                }
            }
        } else if (v == addToGroupMenu) {
            if (ClickUtils.isFastClick()) {
                if (addToGroupMenu instanceof MenuItemView && ((MenuItemView) addToGroupMenu).isEnableMenu()) {
                    if (listener != null) {
                        ((BookShelfNativePage) listener).showGroupMoveDialog(group);
                        dismiss();
                    }
                }
            }
        } else if (v == shareMenu) {
            if (ClickUtils.isFastClick()) {
                if (shareMenu instanceof MenuItemView) {
                    if (((MenuItemView) shareMenu).isEnableMenu()) {
                        if (listener != null) {
                            if (group != null) {
                                // Publishing starts with every book of the group, while the stat
                                // below counts only the publishable ones.
                                PublishHelper.startPostPublish(group.getBooks(), "selectBook", null);
                            }

                            List<ShelfItem> postList = new ArrayList<>();
                            if (group != null) {
                                for (ShelfItem book : (ArrayList<ShelfItem>) (ArrayList) group.getBooks()) {
                                    if (PublishHelper.canPostPublish(book)) {
                                        postList.add(book);
                                    }
                                }
                                // The stat count is capped at 10. For example, 12 publishable
                                // books out of 14 report 10, and 4 publishable books report 4.
                                if (postList.size() > 10) {
                                    postList = postList.subList(0, 10);
                                }
                            }
                            BookShelfStatHelper.reportGroupGo2PostClick(postList.size());
                        }
                        dismiss();
                    } else {
                        // A disabled share item keeps the dialog open and shows a toast instead,
                        // but only when a listener is set.
                        if (listener != null) {
                            ServiceLocator.get(AdService.class).showToast("本地书和听书暂不支持发帖");
                        }
                    }
                }
            }
        } else if (v == renameMenu) {
            if (ClickUtils.isFastClick()) {
                if (renameMenu instanceof MenuItemView && ((MenuItemView) renameMenu).isEnableMenu()) {
                    if (listener != null) {
                        ((BookShelfNativePage) listener).showGroupRenameDialog(group);
                    }
                    // Unlike the similar and move items, rename dismisses even when the listener
                    // is null.
                    dismiss();
                }
            }
        } else if (v == row) {
            if (ClickUtils.isFastClick()) {
                if (listener != null) {
                    // The manager window is opened by class, with the group id as its only
                    // parameter.
                    DataMap params = new DataMap();
                    params.putString("groupId", group.getGroupId());
                    NovelRouter.openWindow(ShelfGroupManagerWindow.class, params);
                }
                dismiss();
            }
        } else {
            super.onClick(v);
        }
    }

    public interface GroupMenuListener {
    }

    /**
     * Recolors the title with CO1, the count with CO3, the divider with CO6 and the close button
     * with CO1 text on CO7. The button's second background color is CO7 passed through
     * ResourceUtil.getColorWithAlpha with 0.6. The null checks let it run whether or not the views
     * exist yet.
     */
    @Override
    public void onSkinUpdate() {
        if (titleView != null) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.CO1));
        }
        if (countView != null) {
            countView.setTextColor(getContext().getResources().getColor(R.color.CO3));
        }
        if (divider != null) {
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.CO6));
        }
        if (getNoButton() != null) {
            getNoButton().setTextColor(getContext().getResources().getColor(R.color.CO1));
            getNoButton().setBackgroundColors(getContext().getResources().getColor(R.color.CO7),
                    ResourceUtil.getColorWithAlpha(getContext().getResources().getColor(R.color.CO7), 0.6f));
        }
        onThemeChange();
    }
}
