package feature.control;

import java.util.List;

import backup.model.BackupFileRecord;

/**
 * A backup judger as its task drives it: the judger's status level, a full judge pass
 * ({@link #applyEnabled}), restarting and releasing it, and the task it reports judged records to.
 */
public interface StateController {

    /** The task a judger reports to: the records it judged must be uploaded. */
    interface StateCallback {
        void onCreateUploadRecords(List<BackupFileRecord> records);
    }

    void onFlush();

    /** The judger's status level. */
    int getStatus();

    /** Whether judging has finished without a failed part. */
    boolean isActive();

    /** Sets the status level (an interrupt level stops a running pass). */
    void setLevel(int level);

    /** Runs a full judge pass; {@code start} first marks everything as not judged. */
    boolean applyEnabled(boolean start);

    /** Marks everything as not judged, so the next pass judges it all again. */
    void start();

    void addCallback(StateCallback callback);

    void stop();

    /** Forgets what was judged. */
    void reset();
}
