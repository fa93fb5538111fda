package groupfile;

import com.elmeza.group.model.MessageData;

import java.util.List;

import messaging.MessageSender;

/**
 * Stores the file messages of a transfer so the send tasks pick them up; the same work as
 * {@link MessageSender#send}, under the name the transfer code uses.
 */
public final class FileListProcessor {

    /** Gets the number of messages stored; it is a {@link MessageSender.DataCallback} too. */
    public interface DataCallback<T> extends MessageSender.DataCallback<T> {
    }

    private FileListProcessor() {
    }

    /** Stores messages (new ones inserted, known ones updated) and reports the stored count. */
    public static void process(List<MessageData> messages, DataCallback<Integer> callback, boolean append) {
        MessageSender.send(messages, callback, append);
    }
}
