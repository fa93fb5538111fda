package menuitem;

import android.graphics.drawable.Drawable;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.reader.view.QuarkTopMenuView;

import app.reader.layout.ReaderCell;

/**
 * A text cell of the reader's top menu. Its horizontal padding is in dp, -1 meaning the menu's
 * default; a holder with a {@link MenuClickListener} hears of bookshelf changes while its menu
 * view is attached, so it can retitle itself (for example "加书架" after the book is shelved).
 */
public class MenuItemHolder extends ReaderCell {

    private int paddingLeftDp = -1;
    private int paddingRightDp = -1;
    private MenuClickListener menuClickListener;
    /** The color resource the icon is tinted with; 0 for none. */
    public int iconColorRes;
    private Drawable icon;
    /** 1: an icon cell; else a text cell. */
    private int type;
    private int style;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** The cell's width and height in pixels (see {@link #setBounds}). */
    public void setSize(int width, int height) {
        setBounds(width, height);
    }

    /** What a tap on the cell's view does. */
    public void setClickCallback(OnCellBindListener callback) {
        setListener(callback);
    }

    public int getPaddingLeftDp() {
        return paddingLeftDp;
    }

    public void setPaddingLeftDp(int paddingLeftDp) {
        this.paddingLeftDp = paddingLeftDp;
    }

    public int getPaddingRightDp() {
        return paddingRightDp;
    }

    public void setPaddingRightDp(int paddingRightDp) {
        this.paddingRightDp = paddingRightDp;
    }

    public MenuClickListener getMenuClickListener() {
        return menuClickListener;
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /** Told when a bookshelf item changes while the holder's menu view is shown. */
    public interface MenuClickListener {

        void onShelfItemChanged(QuarkTopMenuView view, MenuItemHolder holder, ShelfItem shelfItem);

        /** The menu view's call; passes the change on to {@link #onShelfItemChanged}. */
        default void onMenuClick(QuarkTopMenuView view, MenuItemHolder holder, ShelfItem shelfItem) {
            onShelfItemChanged(view, holder, shelfItem);
        }
    }
}
