package cacheevent;

import com.uc.quark.filedownloader.event.DownloadEvent;

import videotask.VideoCacheTask;

/**
 * A change of a video cache task downloaded by the Apollo engine, dispatched to the download event
 * handlers. The command is null for a change of the task's state, else the kind of update (such as
 * a progress update).
 */
public class ApolloVideoCacheEvent extends DownloadEvent {

    public static final String ID = ApolloVideoCacheEvent.class.getName();

    private final VideoCacheTask task;
    private final String command;

    public ApolloVideoCacheEvent(VideoCacheTask task, String command) {
        super(ID);
        this.task = task;
        this.command = command;
    }

    public VideoCacheTask getTask() {
        return task;
    }

    public String getCommand() {
        return command;
    }
}
