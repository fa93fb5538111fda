package app.cameratask;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the camera tab's posted tasks on the looper it was made with; on a thread without a
 * looper it uses the main looper.
 */
public class TaskHandler extends Handler {

    public TaskHandler(Looper looper) {
        super(looper != null ? looper : Looper.getMainLooper());
    }
}
