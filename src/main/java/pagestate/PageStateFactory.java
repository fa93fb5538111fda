package pagestate;

import stateview.StateView;

/**
 * Makes the views a list page shows instead of its content (loading, empty, error with retry): a
 * {@link StateView}, under the name the pages and their configs hand it around by.
 */
public interface PageStateFactory extends StateView {
}
