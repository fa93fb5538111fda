package headerfooter;

import android.view.View;

import com.bravadex.android.readsdk.controller.ReadController;

/**
 * The strip below the reader's page (progress, time, battery). Views that keep themselves up to
 * date through observers need not handle refreshText or reset.
 */
public interface FooterView {

    /** The view to place in the reader's container. */
    View getFooterView();

    void onResume();

    void onDestroy();

    /** Shows the current page's text after the page changed. */
    default void refreshText(ReadController controller) {
    }

    /** Clears what the view showed for the previous book or page. */
    default void reset() {
    }

    /** Shows or hides the strip for the page the controller is on. */
    default void updateVisibility(ReadController controller) {
    }

    /** Registers the view with the reader for changes of its display settings. */
    default void attachObserver() {
    }
}
