package rankhost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rank page's header (the floating layer above the tabs); the page puts the view it
 * returns into its header container with the given layout params.
 */
public interface RankHeaderProvider {

    /** The header view, or null for none. */
    View createHeaderView(Context context, ViewGroup.LayoutParams params);
}
