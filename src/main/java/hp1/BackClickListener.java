package hp1;

import com.alrivik.ui.widget.TitleBar;

/** The back icon on the left of the history title bar outside select mode. */
public class BackClickListener implements TitleBar.LeftMenuItem {
    @Override
    public int getItemId() {
        return TitleBar.ITEM_BACK;
    }
}
