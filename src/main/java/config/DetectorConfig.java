package config;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

/**
 * What the real-time camera detectors of one camera page share: the frame stream they are bound
 * to. The stream runs on its own thread, started once on the first {@link StreamRuntime#doInit()}.
 */
public class DetectorConfig {

    private final StreamRuntime streamRuntime = new StreamRuntime();

    @NonNull
    public StreamRuntime getStreamRuntime() {
        return streamRuntime;
    }

    /** The thread the detectors' frame stream is handled on. */
    public static final class StreamRuntime {

        private final SettableFuture<Handler> ready = SettableFuture.create();
        @Nullable
        private HandlerThread thread;
        @Nullable
        private Handler handler;

        /**
         * Starts the stream thread (once); the future completes with its handler. Later calls
         * return the same future.
         */
        @NonNull
        public synchronized ListenableFuture<Handler> doInit() {
            if (thread == null) {
                HandlerThread streamThread = new HandlerThread("detector-stream");
                streamThread.start();
                thread = streamThread;
                handler = new Handler(streamThread.getLooper());
                ready.set(handler);
            }
            return ready;
        }

        /** The stream thread's handler; null before doInit. */
        @Nullable
        public synchronized Handler getHandler() {
            return handler;
        }
    }
}
