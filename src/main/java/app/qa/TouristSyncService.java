/*
 * Declares tourist syncing for each BizKey. syncTourist answers with a boolean directly, while
 * observeTourist returns a nullable Deferred that completes with a SyncTouristResult.
 * SyncTouristResult is an immutable value wrapping one success flag, with equals, hashCode and
 * toString derived from that flag alone.
 */
package app.qa;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TouristSyncService extends QcBaseService {

    boolean syncTourist(@NotNull BizKey key);

    /**
     * A null return means no Deferred is available; otherwise callers await it to get the result.
     */
    @Nullable
    kotlinx.coroutines.Deferred<SyncTouristResult> observeTourist(@NotNull BizKey key);

    final class SyncTouristResult {
        private final boolean success;

        public SyncTouristResult(boolean success) {
            this.success = success;
        }

        public final boolean getSuccess() {
            return success;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SyncTouristResult)) {
                return false;
            }
            return success == ((SyncTouristResult) obj).success;
        }

        @Override
        public int hashCode() {
            // Uses Boolean.hashCode's values, so equal results hash the same.
            return success ? 1231 : 1237;
        }

        @Override
        @NotNull
        public String toString() {
            return "SyncTouristResult(success=" + success + ")";
        }
    }
}
