/*
 * Gathers the parameters of one asset-save event under fixed snake_case keys, and report writes
 * the built map to the log under the AssetStat tag.
 */
package assetstat;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The statistics event of saving a file to the user's assets. Analytics reporting is not part
 * of this build, so {@link #report} writes the event's parameters to the log.
 */
public final class AssetStat {

    private static final String TAG = "AssetStat";

    private AssetStat() {
    }

    /** Collects the parameters of one event. */
    public static final class Builder {
        /**
         * The LinkedHashMap keeps parameters in the order their setters were first called, so the
         * log lists them that way. Calling a setter again overwrites its value in place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder setTaskId(String taskId) {
            // A null argument is stored as a null value and shows as null in the log.
            params.put("task_id", taskId);
            return this;
        }

        public Builder setFileName(String fileName) {
            params.put("file_name", fileName);
            return this;
        }

        public Builder setFid(String fid) {
            params.put("fid", fid);
            return this;
        }

        public Builder setEntry(String entry) {
            params.put("entry", entry);
            return this;
        }

        public Builder setBizLabel(String bizLabel) {
            params.put("biz_label", bizLabel);
            return this;
        }

        public Builder setPending(boolean pending) {
            // Flags are stored as "1" or "0", so every value in the map stays a string.
            params.put("pending", pending ? "1" : "0");
            return this;
        }

        public Builder setRemote(boolean remote) {
            params.put("remote", remote ? "1" : "0");
            return this;
        }

        public Builder setLocal(boolean local) {
            params.put("local", local ? "1" : "0");
            return this;
        }

        public Builder setSuccess(boolean success) {
            params.put("success", success ? "1" : "0");
            return this;
        }

        public Builder setMemberLevel(String memberLevel) {
            params.put("member_level", memberLevel);
            return this;
        }

        public Map<String, String> build() {
            // A copy is returned, so later setter calls on the builder do not change a map that
            // was already built.
            return new LinkedHashMap<>(params);
        }
    }

    public static void report(Builder builder) {
        // A null builder logs nothing.
        if (builder != null) {
            Log.i(TAG, "asset save " + builder.build());
        }
    }
}
