/*
 * Immutable pair of a timestamp in milliseconds and the cached doodle it was stored with.
 */
package app.doodle2;

public final class DoodleCacheEntry {

        public final long timeMillis;
        public final CachedDoodle value;

        public DoodleCacheEntry(long timeMillis, CachedDoodle value) {
            this.timeMillis = timeMillis;
            this.value = value;
        }
    }
