package messaging;

import app.message.db.MessageRepository;

import com.elmeza.group.model.MessageData;

import java.util.List;

/**
 * Puts outgoing group messages into the local message store, where the send tasks pick them up.
 * The callback gets the number of messages stored, on the store's callback thread.
 */
public final class MessageSender {

    /** Gets the result of a store call. */
    public interface DataCallback<T> {
        void onResult(T result);
    }

    private MessageSender() {
    }

    /**
     * Stores {@code messages} (new ones inserted, known ones updated) and hands the stored count to
     * {@code callback}; {@code append} goes to the store as is.
     */
    public static void send(List<MessageData> messages, final DataCallback<Integer> callback, boolean append) {
        MessageRepository.updateMessagesAsync(messages,
                callback == null ? null : count -> callback.onResult(count), append);
    }
}
