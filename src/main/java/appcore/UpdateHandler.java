package appcore;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/** A handler on a background thread of its own, named after its owner, for deferred updates. */
public class UpdateHandler extends Handler {

    private final String name;

    public UpdateHandler(String name) {
        super(startThread(name).getLooper());
        this.name = name;
    }

    private static HandlerThread startThread(String name) {
        HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return thread;
    }

    @Override
    public String toString() {
        return "UpdateHandler{" + name + "}";
    }
}
