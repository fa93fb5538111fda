/*
 * Holds a lazily created ChatDatabase that the getter classes in this package share, and splits
 * chat records into questions and messages. getService builds the database through
 * ChatDatabaseProvider on first use.
 */
package app.cardsupport;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import app.chat.model.ChatMessage;
import app.chat.model.QcQuestion;

import app.chat.store.ChatDatabase;
import app.chat.store.ChatRecord;

public final class CardSplitter {
    @NotNull
    private static final Lazy service$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ChatDatabaseProvider());

    @NotNull
    public static final ChatDatabase getService() {
        return (ChatDatabase) service$delegate.getValue();
    }

    // Category 0 becomes a question, category 1 a message; others are skipped
    public static final Pair<List<QcQuestion>, List<ChatMessage>> splitItems(List<ChatRecord> items) {
        ArrayList<QcQuestion> qs = new ArrayList<>();
        ArrayList<ChatMessage> es = new ArrayList<>();
        // The list must not be null. Input order is kept within each output list.
        for (ChatRecord item : (List<ChatRecord>) items) {
            if (item.getCategory() == 0L) {
                String id = item.getId();
                String type = item.getType();
                String reason = item.getReason();
                String sessionId = item.getSessionId();
                String dir = item.getDir();
                String createTime = item.getCreateTime();
                // The constructor takes dir before createTime and sessionId, with reason last.
                // Content is not used for questions.
                qs.add(new QcQuestion(id, type, dir, createTime, sessionId, reason));
            } else if (item.getCategory() == 1L) {
                String id2 = item.getId();
                String type2 = item.getType();
                String reason2 = item.getReason();
                String sessionId2 = item.getSessionId();
                String dir2 = item.getDir();
                String createTime2 = item.getCreateTime();
                String content = item.getContent();
                // Messages also carry the content, placed before reason.
                es.add(new ChatMessage(id2, type2, dir2, createTime2, sessionId2, content, reason2));
            }
        }
        // The first list holds the questions and the second the messages. Each is empty when no
        // record matches.
        return new Pair<>(qs, es);
    }
}
