package circlemvp;

import stateview.StateView;

/**
 * Gives a list page its loading, empty and error views: the community home page hands itself to
 * its tab page as this.
 */
public interface ListStateProvider extends StateView {
}
