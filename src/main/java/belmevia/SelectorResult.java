package belmevia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.skbase.belmevia.SKCloudFileSelectorStatus;
import com.bririlin.skbase.belmevia.SKCloudFileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SelectorResult {
    private final SKCloudFileSelectorStatus status;
    private final SKCloudFileType fileType;
    private final List<SelectedFile> files;
    private final String message;

    private SelectorResult(@SuppressWarnings("SameParameterValue") int version,
                           @NonNull SKCloudFileSelectorStatus status,
                           @Nullable SKCloudFileType fileType,
                           @NonNull List<SelectedFile> files,
                           @NonNull String message,
                           @NonNull String messageKey) {
        this.status = status;
        this.fileType = fileType;
        this.files = Collections.unmodifiableList(new ArrayList<>(files));
        this.message = message;
    }

    @NonNull
    public static SelectorResult ofCancelled(@Nullable  SKCloudFileType fileType) {
        return new SelectorResult(1, SKCloudFileSelectorStatus.CANCEL, fileType, Collections.emptyList(), "", "");
    }

    @NonNull
    public static SelectorResult ofError(@NonNull String message, @NonNull String messageKey) {
        return new SelectorResult(1, SKCloudFileSelectorStatus.ERROR, null, Collections.emptyList(), message, messageKey);
    }

    @NonNull
    public static SelectorResult ofSuccess(@NonNull SKCloudFileType fileType, @NonNull List<SelectedFile> files) {
        return new SelectorResult(1, SKCloudFileSelectorStatus.SUCCESS, fileType, files, "", "");
    }

    @NonNull
    public static SelectorResult ofUnsupported() {
        return new SelectorResult(1, SKCloudFileSelectorStatus.UNSUPPORTED, null, Collections.emptyList(), "unsupported", "Cloud file selector is not available");
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    @NonNull
    public List<SelectedFile> getFiles() {
        return files;
    }

    @Nullable
    public SKCloudFileType getFileType() {
        return fileType;
    }

    @NonNull
    public SKCloudFileSelectorStatus getStatus() {
        return status;
    }
}
