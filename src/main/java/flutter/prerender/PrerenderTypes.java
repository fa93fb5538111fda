/*
 * Holds the result handed to fetchView callbacks. fromMatch is true when the view came from the
 * cache or from an existing prerender, and false when fetchView created it on demand.
 */
package flutter.prerender;

import flutterview.BackupDeviceStore;

public interface PrerenderTypes {
    class PrerenderResult {
        public boolean fromMatch;
        /**
         * This may be null when a matched pending prerender failed.
         */
        public BackupDeviceStore view;

        public PrerenderResult(boolean fromMatch, BackupDeviceStore view) {
            this.fromMatch = fromMatch;
            this.view = view;
        }
    }
}
