package camerasetup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The camera implementations the app may use, in the order they are tried, and the log they
 * write to; SKCamera takes it as its provider. The surface-transform and debug switches apply to
 * every pipeline of the process.
 */
public class CameraPipeline {

    private static volatile boolean surfaceTransformEnabled = true;
    private static volatile boolean debug;

    private final List<CameraComponent> components = new ArrayList<>();
    @Nullable
    private LogSink logSink;

    /** Adds a camera implementation after those added before; a null one is ignored. */
    public void addComponent(@Nullable CameraComponent component) {
        if (component != null) {
            components.add(component);
        }
    }

    /** The camera implementations in the order they were added. */
    @NonNull
    public List<CameraComponent> getCameras() {
        return Collections.unmodifiableList(components);
    }

    public void setLogger(@Nullable LogSink logger) {
        this.logSink = logger;
    }

    @Nullable
    public LogSink getLogSink() {
        return logSink;
    }

    /** Whether previews adjust their surface to the display's transform. */
    public static void setSurfaceTransformEnabled(boolean enabled) {
        surfaceTransformEnabled = enabled;
    }

    public static boolean isSurfaceTransformEnabled() {
        return surfaceTransformEnabled;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }
}
