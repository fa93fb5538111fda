package chattool;

import android.view.View;

import app.chat.report.ChatInputReporter;
import com.alrivik.chat.upload.serivce.UploadSession;
import com.alrivik.chat_native.ChatContext;
import com.alrivik.chat_native.input.InputBarState;
import com.alrivik.chat_native.input.model.ChatInputSendData;
import com.alrivik.chat_native.window.ChatViewHost;

import org.jetbrains.annotations.NotNull;
import toolbar.ChatToolbarComponent;
import org.jetbrains.annotations.Nullable;

/**
 * What the chat input layer offers the AI tool handlers and input handlers built on it: the chat
 * it belongs to, the input bar's state, the pending upload and supplement, sending, and resetting
 * the layout once a tool panel has gone. The chat input layer (ChatEditorLayer) implements it.
 */
public interface ChatToolAbility {

    /** The chat this input layer belongs to. */
    @NotNull
    ChatContext getBizContext();

    /** The chat view this input layer sits in (its search mode, content and input models). */
    @NotNull
    ChatViewHost getChatViewModel();

    /** The input layer: its tool bar, file bar, input box and editor. */
    @NotNull
    ChatToolbarComponent getInputLayer();

    /** The input bar's current state. */
    @NotNull
    InputBarState getInputBarState();

    /** Moves the input bar to the given state. */
    void updateInputBarState(@NotNull InputBarState inputState);

    /** The reporter of the chat input's statistics events. */
    @NotNull
    ChatInputReporter getChatInputReport();

    /** Whether the soft keyboard is showing. */
    boolean isShowingIme();

    /** The upload session of the files attached to the input, if any. */
    @Nullable
    UploadSession getUploadResult();

    /** The supplement text the active tool adds to the query, if any. */
    @Nullable
    String getSupplement();

    /** Whether an attached file keeps the input from being sent (a toast says why). */
    boolean isFileInvalid();

    /** Whether the query being sent is a modified one. */
    boolean isModifyQuery();

    /** Sends the given input as a chat message. */
    void sendChatInput(@NotNull ChatInputSendData chatInputSendData);

    /** Adds a tool's view to the input layer, above the input panel. */
    void addToolBarView(@NotNull View view);

    /** Resets the input layout after a tool panel has slid out. */
    void resetLayout();

    /**
     * Puts the input back to its resting state: fromSend after a send, keepFileExpanded keeps the
     * file bar open, clearAll also drops text and files, from names the caller for the log.
     */
    void resetInputState(boolean fromSend, boolean keepFileExpanded, boolean clearAll, boolean isToggle,
            @NotNull String from);
}
