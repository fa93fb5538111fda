package menuitem;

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
