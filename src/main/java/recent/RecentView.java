package recent;

import android.view.View;

import com.meltabex.homepage.view.main.asset.AssetUiItem;

/**
 * The main page's section of recently used tools; the main page may have none (its getter then
 * answers null).
 */
public interface RecentView {

    View getView();

    /** Shows the prompt for the newest asset (one not viewed since it was created). */
    void show(AssetUiItem item);
}
