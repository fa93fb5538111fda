/*
 * Model for a top menu entry: createView builds the menu view and binds this item to it. The item
 * holds a selected index, an item count and an action listener, all exposed through plain getters
 * and setters. Both counters start at -1 until they are set.
 */
package dalrabex;

import android.content.Context;
import android.view.View;

import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.reader.view.QuarkTopMenuView;

import menubase.CloseAnimationEnd;

public class TopMenuItem extends CloseAnimationEnd {
    private TopMenuActionListener actionListener;
    /**
     * -1 means no selection has been set yet.
     */
    private int selectedIndex = -1;
    private int itemCount = -1;

    @Override
    public View createView(Context context) {
        QuarkTopMenuView quarkTopMenuView = new QuarkTopMenuView(context);
        quarkTopMenuView.setMenuItem(this);
        return quarkTopMenuView;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public TopMenuActionListener getActionListener() {
        return this.actionListener;
    }

    public int getItemCount() {
        return this.itemCount;
    }

    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public void setActionListener(TopMenuActionListener topMenuActionListener) {
        this.actionListener = topMenuActionListener;
    }

    public void setItemCount(int i) {
        this.itemCount = i;
    }

    /**
     * Receives the view, this item and the shelf item the action applies to.
     */
    public interface TopMenuActionListener {
        void onItemAction(QuarkTopMenuView quarkTopMenuView, TopMenuItem topMenuItem, ShelfItem shelfItem);
    }
}
