package headerfooter;

import android.view.View;

import com.bravadex.android.readsdk.api.Reader;

/**
 * Lets the app supply the reader's header and wire the header and footer views it shows. With no
 * header of its own (createView gives null), the reader shows its default header.
 */
public abstract class HeaderFooterCallback {

    /** The app's header for this reader, or null for the default one. */
    public HeaderView createView(Reader reader) {
        return null;
    }

    /** The header the reader shows: the one {@link #createView} makes. */
    public HeaderView createHeaderView(Reader reader) {
        return createView(reader);
    }

    /** Connects a footer view to the app's state. */
    public void bindFooterView(View footerView) {
    }

    /** Connects a header view to the app's state. */
    public void bindHeaderView(View headerView) {
    }

    /** The reader placed or refreshed its header view; it is bound again. */
    public void onHeaderViewUpdated(View headerView) {
        bindHeaderView(headerView);
    }

    /** The reader placed or refreshed its footer view; it is bound again. */
    public void onFooterViewUpdated(View footerView) {
        bindFooterView(footerView);
    }
}
