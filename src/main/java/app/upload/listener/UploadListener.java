/*
 * Defines the callbacks through which an uploader reports on one file type: start, progress,
 * status, and then success, failure or completion. The nested helper holds static entry points:
 * two notify methods that hand their arguments to an instrumentation hook, and a bridge that
 * applies the default value for onUploadFailed's stats.
 */
package app.upload.listener;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UploadListener<FILE> {

    void onUploadProgress(FILE fileInfo, long currentSize, long totalSize, boolean isRateChanged, @Nullable Map<String, String> map);

    void onUploadStart(FILE fileInfo);

    void onUploadSuccess(FILE fileInfo);

    void onUploadFailed(FILE fileInfo, @NotNull String code, @NotNull String msg, @NotNull Map<String, String> stats);

    void onUploadComplete(FILE fileInfo, @NotNull String fid, @NotNull String url, @NotNull Map<String, String> stats);

    void onUploadStatus(FILE fileInfo, int status);

    final class UploadListenerHelper {

        private static transient ISurgeon $surgeonFlag;

        public static <FILE> void notifyUploadEnd(@NotNull UploadListener<FILE> listener, FILE fileInfo) {
            Object[] params = {listener, fileInfo};
            ISurgeon surgeon = $surgeonFlag;
            // When the hook supports id "4", the listener and file are passed to it as an array
            // and the method returns.
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", params);
                return;
            }
        }

        // Bit 8 of the mask selects an empty stats map as the default
        public static void onUploadFailed$default(UploadListener listener, Object fileInfo, String code, String msg,
                Map stats, int mask, Object marker) {
            // A non-null marker means a super call was requested, which this bridge rejects by
            // throwing.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onUploadFailed");
            }
            // The mask is tested as a bitwise AND. For example, mask 12 gives 12 & 8 = 8, so a new
            // empty LinkedHashMap replaces stats, while mask 4 gives 0 and the caller's stats pass
            // through.
            listener.onUploadFailed(fileInfo, code, msg, (mask & 8) != 0 ? new LinkedHashMap<>() : stats);
        }

        public static <FILE> void notifyUploadStatus(
                @NotNull UploadListener<FILE> listener, FILE fileInfo, int status) {
            // status is boxed into the parameter array so the hook receives all arguments as
            // objects under id "1".
            Object[] params = {listener, fileInfo, Integer.valueOf(status)};
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", params);
                return;
            }
        }
    }
}
