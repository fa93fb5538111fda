package longclick;

import android.view.View;

/**
 * Takes the taps on the menu's title so that they do not reach the background (which closes the
 * menu): a title tap leaves the menu open.
 */
public final class BackClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Consumed here: the title is not a menu action and must not close the menu.
    }
}
