package app.bridge;

import android.view.View;

/**
 * The sniffer shown on the home page by the camera icon, as the home page places it: it gives the
 * view to add, measure, show and hide.
 */
public interface HomeSnifferView {

    View getView();
}
