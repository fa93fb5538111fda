package upload;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.MessageData;
import com.elmeza.group.model.SendFileMessageData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The file messages of the group chat that wait to be sent, in the order they were queued, keyed
 * by their local message id. The latest upload state reported for a message is kept with it.
 */
public final class UploadQueue {

    private static final String TAG = "GroupUploadQueue";
    private static final UploadQueue INSTANCE = new UploadQueue();

    /** A queued message, whether it sends a file, and its latest upload state. */
    public static final class Entry {
        public final Object message;
        public final boolean isSendFile;
        public volatile JSONObject state;

        Entry(Object message, boolean isSendFile) {
            this.message = message;
            this.isSendFile = isSendFile;
        }
    }

    private final Map<String, Entry> entries = new LinkedHashMap<>();

    private UploadQueue() {
    }

    public static UploadQueue getInstance() {
        return INSTANCE;
    }

    private static String keyOf(Object message) {
        if (message instanceof MessageData) {
            return String.valueOf(((MessageData) message).getLocalMsgId());
        }
        return message == null ? null : String.valueOf(System.identityHashCode(message));
    }

    /** Queues the messages; a message already queued keeps its place. */
    public synchronized void enqueue(List<SendFileMessageData> messages, boolean isSendFile) {
        if (messages == null) {
            return;
        }
        for (SendFileMessageData message : messages) {
            String key = keyOf((Object) message);
            if (key != null && !entries.containsKey(key)) {
                entries.put(key, new Entry(message, isSendFile));
            }
        }
    }

    /** Takes the messages out of the queue. */
    public synchronized void dequeue(List<MessageData> messages) {
        if (messages == null) {
            return;
        }
        for (MessageData message : messages) {
            String key = keyOf(message);
            if (key != null) {
                entries.remove(key);
            }
        }
    }

    /** Keeps the latest upload state of a queued message. */
    public synchronized void updateQueue(MessageData message, JSONObject state) {
        Entry entry = entries.get(keyOf(message));
        if (entry != null) {
            entry.state = state;
        }
    }

    /** The message was sent (or finally failed): it leaves the queue and its cost is logged. */
    public synchronized void reportState(MessageData message, boolean isGroup, long cost) {
        String key = keyOf(message);
        if (key != null) {
            entries.remove(key);
        }
        Log.i(TAG, "message " + key + " done, group=" + isGroup + ", cost=" + cost + "ms, left=" + entries.size());
    }

    /** The queued entries, oldest first. */
    public synchronized List<Entry> snapshot() {
        return new ArrayList<>(entries.values());
    }
}
