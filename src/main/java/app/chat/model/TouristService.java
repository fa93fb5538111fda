/*
 * Handles tourist (guest) state per BizKey: checkTourist gives an immediate yes or no, and
 * requestSync starts a background synchronization.
 */
package app.chat.model;
import app.qa.BizKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TouristService extends MsgShareFileService {
    /**
     * May return null instead of a Deferred, so callers must check for null before awaiting a
     * SyncTouristResult.
     */
    @Nullable
    kotlinx.coroutines.Deferred<SyncTouristResult> requestSync(@NotNull BizKey bizKey);
    boolean checkTourist(@NotNull BizKey bizKey);

    /**
     * Immutable outcome of a tourist sync holding only a success flag. equals, hashCode and
     * toString all depend on that one flag, so two results with the same flag are equal.
     */
    public static final class SyncTouristResult {
        private final boolean success;

        public SyncTouristResult(boolean success) {
            this.success = success;
        }

        public final boolean isSuccess() {
            return this.success;
        }

        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof SyncTouristResult)) {
                return false;
            }
            return this.success == ((SyncTouristResult) other).success;
        }

        public int hashCode() {
            return Boolean.hashCode(this.success);
        }

        @NotNull
        public String toString() {
            return "SyncTouristResult(success=" + this.success + ")";
        }
    }
}
