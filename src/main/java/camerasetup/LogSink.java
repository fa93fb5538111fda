package camerasetup;

import androidx.annotation.NonNull;

/**
 * Where the camera pipeline writes its log, by level, with an optional error.
 */
public interface LogSink {

    void d(@NonNull String tag, @NonNull String msg);

    void e(@NonNull String tag, @NonNull String msg);

    void i(@NonNull String tag, @NonNull String msg);

    void w(@NonNull String tag, @NonNull String msg);

    void d(@NonNull String tag, @NonNull String msg, @NonNull Throwable th);

    void e(@NonNull String tag, @NonNull String msg, @NonNull Throwable th);

    void w(@NonNull String tag, @NonNull String msg, @NonNull Throwable th);
}
