/*
 * When its popup window closes, unregisters the owning BookShelfFeedLoadCallback from skin
 * updates, using the owner's own context field, so the owner is no longer a skin listener once its
 * popup is gone.
 */
package app.privacy;

import android.widget.PopupWindow;

import com.norveza.platform.skin.SkinHelper;

public final class DismissHandler implements PopupWindow.OnDismissListener {

    public final BookShelfFeedLoadCallback owner;

    public DismissHandler(BookShelfFeedLoadCallback bookShelfFeedLoadCallback) {
        this.owner = bookShelfFeedLoadCallback;
    }

    @Override
    public final void onDismiss() {
        BookShelfFeedLoadCallback bookShelfFeedLoadCallback = this.owner;
        SkinHelper.unregisterSkinListener(bookShelfFeedLoadCallback.context, bookShelfFeedLoadCallback);
    }
}
