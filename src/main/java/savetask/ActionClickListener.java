package savetask;

import cloudsave.SaveRecord;

/**
 * A save-to-cloud task as the save dialogs follow it (see {@link SaveRecord}: id, progress,
 * status, start time, stat parameters), plus what the dialog shows and reports for it: the
 * label of what is saved, how many files it holds, the tag of the action that started it, and
 * the runtime state (VIP) of the account it runs under.
 */
public class ActionClickListener extends SaveRecord {
    public String label = "";
    public int count;
    public String tag;
    public AppRuntime runtime;

    public ActionClickListener() {
    }

    public ActionClickListener(String taskId) {
        super(taskId);
    }
}
