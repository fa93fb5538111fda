package qs;

import androidx.annotation.NonNull;

import camerasetup.LogSink;

/**
 * The log of the camera module. SKCamera.setProvider installs an adapter over the provider's log
 * sink; until then nothing is written.
 */
public final class AddMorePageData {
    private static volatile HorizontalMenuAdapter sAdapter;

    private AddMorePageData() {
    }

    public static void setAdapter(HorizontalMenuAdapter adapter) {
        sAdapter = adapter;
    }

    /** Writes the camera log lines to a camera provider's log sink. */
    public static final class HorizontalMenuAdapter {
        private final LogSink sink;

        public HorizontalMenuAdapter(@NonNull LogSink sink) {
            this.sink = sink;
        }

        public void d(@NonNull String tag, @NonNull String msg) {
            sink.d(tag, msg);
        }

        public void i(@NonNull String tag, @NonNull String msg) {
            sink.i(tag, msg);
        }

        public void w(@NonNull String tag, @NonNull String msg) {
            sink.w(tag, msg);
        }

        public void e(@NonNull String tag, @NonNull String msg) {
            sink.e(tag, msg);
        }
    }
}
