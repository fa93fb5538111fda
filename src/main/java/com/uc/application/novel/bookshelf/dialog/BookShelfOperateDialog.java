/*
 * Builds an action dialog for one bookshelf item: a top row with cover, title, source line and a
 * read/listen button, then a divider, a row of menu operations and a close button. The constructor
 * creates every view in layout order and finishes with refreshTheme, which colors those same
 * fields from the skin resources. Clicks reach onClick, which matches the view, reports a stat,
 * hands the shelf item to the OperateActionListener and in most branches dismisses. The skin
 * listener registered in the constructor is removed in dismiss.
 */
package com.uc.application.novel.bookshelf.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfCoverView;
import com.uc.application.novel.bookshelf.menu.MenuContainer;
import com.uc.application.novel.bookshelf.menu.MenuItemView;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialogConstants;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Collections;

import app.service.api.AdService;
import app.config3.ConfigReader;
import quark.novel.util.SkinImageUtils;
import postpublish.PublishHelper;
import locator.ServiceLocator;
import b60.SkinAware;
import bookshelf.stat.BookShelfStatHelper;
import util.DimenUtil;

public class BookShelfOperateDialog extends BaseProDialog implements SkinAware {
    private TextView titleView;
    private TextView sourceView;
    private TextView readTypeView;
    private ImageView arrowView;
    private LinearLayout readRow;
    /**
     * Holds the top row so onClick can tell a click on it apart from the menu items; this field is
     * separate from the base class getCurrentRow().
     */
    private LinearLayout currentRow;
    private View dividerView;
    /**
     * Stays null unless the similar-books entry is enabled; a null field never equals a clicked
     * view, so that branch cannot match.
     */
    private View similarBooksView;
    private View moveToGroupView;
    /**
     * Null-checked before each use, because the code treats the result of addMenuItemView as
     * possibly null.
     */
    private View publishView;
    private View deleteView;
    private BookShelfCoverView coverView;
    private OperateActionListener listener;
    /**
     * The one item that every callback and stat report receives for the life of the dialog.
     */
    private final ShelfItem shelfItem;
    public BookShelfOperateDialog(Context context, @NonNull ShelfItem shelfItem, OperateActionListener listener) {
        super(SkinImageUtils.getSkinContext(context));
        SkinHelper.applySkinContextToDialog(this);
        this.shelfItem = shelfItem;
        this.listener = listener;
        // Registered before any view exists, which is one reason refreshTheme null-checks each
        // field; dismiss removes it again.
        SkinHelper.registerSkinListener(getContext(),this);

        //上面的书籍信息
        LinearLayout.LayoutParams lpTop = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = 30;
        lpTop.topMargin = DimenUtil.dpToPx(topMargin);
        lpTop.leftMargin = DimenUtil.dpToPx(30);
        lpTop.rightMargin = DimenUtil.dpToPx(30);
        // getCurrentRow is read right after addNewRow to get the row just added, so these two
        // calls stay together and in this order.
        addNewRow(Gravity.TOP, lpTop);
        LinearLayout row1 = getCurrentRow();
        row1.setGravity(Gravity.CENTER_VERTICAL);
        row1.setOrientation(LinearLayout.HORIZONTAL);

        //封面
        coverView = new BookShelfCoverView(getContext());
        FrameLayout.LayoutParams lpCover = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(lpCover);
        // The cover is fixed at 42x56 dp, and the weighted info column takes the remaining width.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(42), DimenUtil.dpToPx(56));
        row1.addView(coverView,lp1);
        coverView.setData(shelfItem);

        //右侧书名来源等信息
        LinearLayout linearLayoutInfos = new LinearLayout(getContext());
        linearLayoutInfos.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 lets the column fill the space between the cover and the read
        // button, so a long single-line title ellipsizes instead of pushing the button out.
        LinearLayout.LayoutParams lpInfos = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpInfos.gravity = Gravity.CENTER_VERTICAL;
        lpInfos.weight = 1;
        lpInfos.leftMargin = lpInfos.rightMargin = DimenUtil.dpToPx(8);
        row1.addView(linearLayoutInfos,lpInfos);

        //书名
        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        titleView.setText(shelfItem.getTitle());
        linearLayoutInfos.addView(titleView);

        //右侧来源
        sourceView = new TextView(getContext());
        sourceView.setSingleLine(true);
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // Local and web books get a fixed source label; all other books show the author.
        if (shelfItem.isLocalBook()) {
            sourceView.setText("来源：本地");
        } else if (shelfItem.isWebNovel()) {
            sourceView.setText("来源：网页");
        } else {
            String author = shelfItem.getAuthor();
            // An author stored as the literal text "null" is shown as an empty line.
            sourceView.setText(TextUtils.equals(author, "null") ? "" : author);
        }
        LinearLayout.LayoutParams lpSource = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpSource.topMargin = DimenUtil.dpToPx(3);
        linearLayoutInfos.addView(sourceView, lpSource);

        //阅读条
        readRow = new LinearLayout(getContext());
        readRow.setGravity(Gravity.CENTER_VERTICAL);
        readRow.setPadding(DimenUtil.dpToPx(8), DimenUtil.dpToPx(4), DimenUtil.dpToPx(8), DimenUtil.dpToPx(4));
        row1.addView(readRow);

        // The whole top row is clickable, not only the read button; onClick matches it through
        // currentRow.
        row1.setOnClickListener(this);

        //去阅读
        readTypeView = new TextView(getContext());
        readTypeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        // A readType of 1 gets the listen label; any other value gets the read label.
        readTypeView.setText(shelfItem.getReadType() == 1 ? "去听书" : "去阅读");
        readRow.addView(readTypeView);

        arrowView = new ImageView(getContext());
        readRow.addView(arrowView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(8),DimenUtil.dpToPx(8)));

        // Assigned here because onClick compares clicked views against this field.
        currentRow = row1;

        // 分割线
        dividerView = new View(getContext());
        LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(
                                                                      ViewGroup.LayoutParams.MATCH_PARENT,
                                                                      DimenUtil.dpToPx(0.5f));
        lpDivider.leftMargin = lpDivider.rightMargin = DimenUtil.dpToPx(30);
        lpDivider.topMargin = DimenUtil.dpToPx(16);

        // The divider and the menu row go straight onto mRoot, between the top row and the
        // close-button row that is added later.
        mRoot.addView(dividerView, lpDivider);

        //下面的操作按钮
        MenuContainer menuContainer = new MenuContainer(getContext());
        LinearLayout.LayoutParams lpMenuContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DimenUtil.dpToPx(64));
        lpMenuContainer.leftMargin = lpMenuContainer.rightMargin = DimenUtil.dpToPx(30);
        lpMenuContainer.topMargin = DimenUtil.dpToPx(14);
        mRoot.addView(menuContainer,lpMenuContainer);

        // Local books never show the entry. A web book needs webBookShowSimilarBooksEntrance
        // (default false) and also either showSimilarTopicList (default true) or a book source.
        // For example, with the first flag on, showSimilarTopicList off and no book source, the
        // entry is hidden. Other books depend only on sqBookShowSimilarBooksEntrance.
        boolean isShowSimilarBook;
        if (shelfItem.isLocalBook()) {
            isShowSimilarBook = false;
        } else if (shelfItem.isWebNovel()) {
            isShowSimilarBook = ConfigReader.getBoolean("webBookShowSimilarBooksEntrance", false)
                                && (ConfigReader.getBoolean("showSimilarTopicList", true) || shelfItem.hasBookSource());
        } else {
            isShowSimilarBook = ConfigReader.getBoolean("sqBookShowSimilarBooksEntrance", false);
        }

        if(isShowSimilarBook){
            similarBooksView = menuContainer.createMenuItem("找相似书", R.drawable.bookshelf_menu_similar);
            // Exposure is reported only when the entry is actually created.
            BookShelfStatHelper.reportSimilarBookExpose("book_operation");
        }

        if (similarBooksView != null) similarBooksView.setOnClickListener(this);
        moveToGroupView = menuContainer.createMenuItem("移动到分组", R.drawable.bookshelf_menu_add_group);
        moveToGroupView.setOnClickListener(this);

        // The last argument passes whether this item may be posted; onClick checks this again
        // before starting a post.
        publishView = menuContainer.addMenuItemView("发帖分享", R.drawable.bookshelf_menu_publish, R.color.CO1, R.color.CO2, 0.5f,
                                                    PublishHelper.canPostPublish(shelfItem));
        // Reported whether or not publishView came back null.
        BookShelfStatHelper.reportFloatGo2PostExpose();
        if (publishView != null) publishView.setOnClickListener(this);
        deleteView = menuContainer.createMenuItem("删除", R.drawable.bookshelf_menu_delete);
        deleteView.setOnClickListener(this);

        //底部的关闭按钮
        LinearLayout.LayoutParams lpBottom = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpBottom.topMargin = DimenUtil.dpToPx(20);
        lpBottom.bottomMargin = DimenUtil.dpToPx(34);
        lpBottom.leftMargin = lpBottom.rightMargin = DimenUtil.dpToPx(30);
        addNewRow(Gravity.CENTER_HORIZONTAL, lpBottom);
        // Goes through the override below, so the close button has no vertical margins and
        // lpBottom's margins set its spacing.
        LinearLayout.LayoutParams layoutParams = getButtonLayoutParams(0, 0);
        addButton("关闭", ProDialogConstants.ID_NO, layoutParams);
        // These gray colors are replaced when refreshTheme runs at the end of the constructor.
        getNoButton().setBackgroundColors(ResourceUtil.getColor("default_button_gray"),ResourceUtil.getColor("default_button_gray"));

        // Paints every created view with the current skin colors once, at build time.
        refreshTheme();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the registration in the constructor.
        SkinHelper.unregisterSkinListener(getContext(),this);
    }

    @Override
    protected LinearLayout.LayoutParams getButtonLayoutParams(int order, int index) {
        LinearLayout.LayoutParams lp = super.getButtonLayoutParams(order, index);
        // Vertical margins are zeroed so spacing comes only from the bottom row's layout params.
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        return lp;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button is matched by id; every other view is matched by reference.
        if (id == ProDialogConstants.ID_NO) {
            super.onClick(v);
            BookShelfStatHelper.reportFloatCloseClick(shelfItem);
        } else if (v == deleteView) {
            // Each action runs only when ClickUtils.isFastClick() returns true; otherwise the
            // click is ignored and the dialog stays open.
            if (ClickUtils.isFastClick()) {
                BookShelfStatHelper.reportFloatDeleteClick(shelfItem);
                if (listener != null) {
                    listener.onDeleteBook(shelfItem);
                }
                // Dismisses even when no listener is set.
                dismiss();
            }
        } else if (v == similarBooksView) {
            if (ClickUtils.isFastClick()) {
                // The callback runs only if the entry is an enabled MenuItemView, but the dialog
                // is dismissed either way.
                if (similarBooksView instanceof MenuItemView && ((MenuItemView) similarBooksView).isEnableMenu()) {
                    BookShelfStatHelper.reportSimilarBookClick("book_operation");
                    if (listener != null) {
                        listener.onSimilarBooks(shelfItem);
                    }
                }
                dismiss();
            }
        } else if (v == moveToGroupView) {
            // With no listener nothing happens and the dialog stays open.
            if (ClickUtils.isFastClick() && listener != null) {
                listener.onMoveToGroup(shelfItem);
                dismiss();
            }
        } else if (v == publishView) {
            if (ClickUtils.isFastClick()) {
                // Checked again at click time; when posting is not allowed, a toast is shown and
                // the dialog stays open.
                if (PublishHelper.canPostPublish(shelfItem)) {
                    PublishHelper.startPostPublish(Collections.singletonList(shelfItem), "selectBook", null);
                    dismiss();
                } else {
                    ServiceLocator.getService(AdService.class).showToast("本地书和听书暂不支持发帖");
                }
                // The click is reported for both outcomes.
                BookShelfStatHelper.reportFloatGo2PostClick();
            }
        } else if (v == currentRow) {
            if (ClickUtils.isFastClick()) {
                BookShelfStatHelper.reportFloatGo2ReadClick(shelfItem);
                // Without a listener the stat is still reported, but the dialog stays open.
                if (listener != null) {
                    listener.onOpenBook(shelfItem);
                    dismiss();
                }
            }
        } else {
            // Any other view, such as the base dialog's own buttons, goes to the base handler.
            super.onClick(v);
        }
    }
    @Override
    public void show() {
        super.show();
        // Exposure is reported after super.show().
        BookShelfStatHelper.reportFloatExpose(shelfItem);
    }

    // 书架书籍操作回调
    public interface OperateActionListener {
        /**
         * Called from the delete entry, just before dismiss.
         */
        void onDeleteBook(ShelfItem book);
        /**
         * Called from a click on the top row.
         */
        void onOpenBook(ShelfItem book);
        /**
         * Called from the move-to-group entry; the dialog closes only when a listener is set.
         */
        void onMoveToGroup(ShelfItem book);
        /**
         * Called only when the similar-books entry is an enabled MenuItemView.
         */
        void onSimilarBooks(ShelfItem book);
    }

    @Override
    public void refreshTheme() {
        // Each view is null-checked, so this works even if it is called before the constructor has
        // created them.
        if(titleView != null){
            titleView.setTextColor(getContext().getResources().getColor(R.color.CO1));
        }
        if(sourceView != null){
            sourceView.setTextColor(getContext().getResources().getColor(R.color.CO3));
        }
        if(readTypeView != null){
            readTypeView.setTextColor(getContext().getResources().getColor(R.color.CO1));
        }

        if(arrowView != null){
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.novel_bookshelf_operate_more_arrow);
            SkinHelper.tintDrawable(drawable,getContext().getResources().getColor(R.color.CO1));
            arrowView.setImageDrawable(drawable);
        }

        if(readRow != null){
            // A new drawable is built on every call: a 0.5 dp CO6 stroke, 8 dp corners and fill
            // color 0, which is transparent, so only the outline shows.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(DimenUtil.dpToPx(0.5f),getContext().getResources().getColor(R.color.CO6));
            gradientDrawable.setCornerRadius(DimenUtil.dpToPx(8));
            gradientDrawable.setColor(0);
            readRow.setBackgroundDrawable(gradientDrawable);
        }

        if(dividerView != null){
            dividerView.setBackgroundColor(getContext().getResources().getColor(R.color.CO6));
        }

        if(getNoButton() != null){
            getNoButton().setTextColor(getContext().getResources().getColor(R.color.CO1));
            // The second color is CO7 at 0.6 alpha; both colors replace the gray set in the
            // constructor.
            getNoButton().setBackgroundColors(getContext().getResources().getColor(R.color.CO7),SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO7),0.6f));
        }

        // Passed on to the base class after this dialog's own views are recolored.
        onThemeChange();
    }
}
