package audionotify;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import audiobook.AudioBookItem;

/**
 * The set-up of the audio playback notification: the app context, debug and foreground-service
 * switches, its icons, and the host and image handler it calls back into. The app fills it in
 * at start; the notification reads it.
 */
public final class AudioNotifyConfig {

    /** What the notification asks of the app that hosts it. */
    public interface Host {
        /** Whether playback switches back to online audio by itself. */
        boolean isAutoRestoreOnline();

        Activity getTopActivity();

        /** The books on the shelf, for the notification's book list. */
        List<AudioBookItem> getBooks();
    }

    private static volatile Context context;
    private static volatile boolean debug;
    private static volatile boolean foregroundEnabled;
    private static volatile int coverIcon;
    private static volatile int smallIcon;
    private static volatile Host host;
    private static volatile AudioImageHandler imageHandler;

    private AudioNotifyConfig() {
    }

    public static void init(Context appContext) {
        context = appContext != null ? appContext.getApplicationContext() : null;
    }

    public static Context getContext() {
        return context;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Whether playback runs as a foreground service with the notification. */
    public static void setForegroundEnabled(boolean enabled) {
        foregroundEnabled = enabled;
    }

    public static boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    /** The default cover shown before a book's cover has loaded, and the status-bar icon. */
    public static void setIcons(int defaultCover, int statusBarIcon) {
        coverIcon = defaultCover;
        smallIcon = statusBarIcon;
    }

    public static int getCoverIcon() {
        return coverIcon;
    }

    public static int getSmallIcon() {
        return smallIcon;
    }

    public static void setHost(Host value) {
        host = value;
    }

    public static Host getHost() {
        return host;
    }

    public static void setImageHandler(AudioImageHandler handler) {
        imageHandler = handler;
    }

    public static AudioImageHandler getImageHandler() {
        return imageHandler;
    }
}
