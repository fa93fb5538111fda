package chattool;

import android.view.View;

import app.brarelor.listener.AiChatInputBar;

import app.chat.report.ChatInputReporter;
import com.alrivik.chat.upload.serivce.UploadSession;
import com.alrivik.chat_native.ChatContext;
import com.alrivik.chat_native.input.InputBarState;
import com.alrivik.chat_native.input.InputQuery;
import com.alrivik.chat_native.input.model.ChatInputSendData;
import com.alrivik.chat_native.window.ChatViewHost;

import org.jetbrains.annotations.NotNull;
import java.util.List;
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem;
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

    /** The shared state of the input panel: its files and their listeners, its editor. */
    @NotNull
    AiChatInputBar getFileBarController();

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

    /** Opens the editor to its expanded height; the tools call it before switching it to multi-line. */
    void expandEditor();

    /** Lays the input bar out again for the current tool and input state. */
    void refreshInputBar();

    /** Brings the input bar back to its look from before a tool panel was opened. */
    void restoreInputBar();

    /** Resets the input bar after a tool has closed; the tools call it 100 ms after closing. */
    void resetInputBar();

    /** Hides the open tool panel. */
    void hideToolPanel();

    /**
     * Closes the active AI tool: fromClickClose when its close button was tapped, fromClickToolIcon
     * when its icon was, closeCommentQuery also drops a pending comment query, checkQueryClosed
     * checks the query first, closeType names the caller for the log.
     */
    void closeAiTool(boolean fromClickClose, boolean fromClickToolIcon, boolean closeCommentQuery,
            boolean checkQueryClosed, @NotNull String closeType);

    /** Whether the layer takes the query itself, so the tool must not send it. */
    boolean interceptQuery(@NotNull String query);

    /** Sends text with the given extra and upload, from the source the query names. */
    void send(@NotNull String text, @Nullable Object extra, @Nullable UploadSession uploadResult,
            @NotNull InputQuery query);

    /** Leaves voice input after the recognised text was sent. */
    void exitVoiceInput();

    /** Puts back the input that stood before voice input, when nothing was sent. */
    void restoreInput();

    /** Attaches the given upload items to the input; bindDoc when one of them is a document. */
    void addAttachments(@NotNull List<UploadItem> uploadItems, boolean bindDoc);

    /** Takes the focus off the input (the layer's View.clearFocus). */
    void clearFocus();
}
