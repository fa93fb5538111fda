package app.brarelor.listener;

import android.content.Context;

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem;
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploader;
import com.alrivik.chat_native.input.brarelor.component.file.FileDelegateContract;
import com.alrivik.chat_native.input.brarelor.component.file.FileUploader;
import com.alrivik.chat_native.input.InputBarState;
import com.alrivik.chat_native.input.brarelor.BrareLorStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;
import suggestion.SuggestionListener;
import app.brarelor.base.BizModeHandler;
import app.chat.report.ChatInputReporter;

import chat.input.bar.ChatStateMarker;
import editor.panel.BaseListener;
import view.transition.BrareLorStatusListener;
import editor.panel.CommandListener;
import editor.panel.EditorContext;
import editor.panel.ValueListener;

/**
 * The context of the chat input bar's editor: the state its components share (layout status,
 * keyboard and voice flags, the bar state, the attached files) and the listeners they register to
 * hear of changes to it. The container (BrareLorContainer) binds itself here, so any component
 * finds the others through {@link #findComponent}.
 */
public class AiChatInputBar extends EditorContext {

    private final BrareLorListener dispatcher;
    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<CustomViewPlugin> viewPlugins = new CopyOnWriteArrayList<>();
    private final List<ChatEditorEvents> callbacks = new CopyOnWriteArrayList<>();
    private final List<ItemListener> fileStatusListeners = new CopyOnWriteArrayList<>();
    private CustomViewPlugin uploadListener;
    private BrareLorContainer container;
    private BrareLorView previewView;
    private BrareLorStatus editorStatus = BrareLorStatus.MULTI_LINE;
    private BrareLorStatus status = BrareLorStatus.MULTI_LINE;
    private InputBarState barState = InputBarState.DEFAULT;
    private List<UploadItem> attachments = new ArrayList<>();
    private int imageLimit = Integer.MAX_VALUE;
    private boolean keyboardShown;
    private boolean pendingFocus;
    private boolean richTextMode;
    private boolean recording;
    private boolean expanded;
    private boolean loading;
    private boolean enabled = true;
    private boolean looped;
    private boolean muted;
    private boolean cameraIconShown = true;
    private Function0<? extends ChatUploader<UploadItem, ?>> uploaderProvider;
    private Function0<? extends FileUploader> fileEditorProvider;
    private SuggestionListener suggestionListener;
    private ChatInputReporter inputReporter;
    private FileDelegateContract fileDelegate;
    private Runnable documentPicker;

    public AiChatInputBar(Context context, BrareLorListener eventDispatcher) {
        super(context, eventDispatcher);
        this.dispatcher = eventDispatcher;
    }

    /** The editor's event hub (a BrareLorListenerHub) that the bar's events go out through. */
    public BrareLorListener getHost() {
        return dispatcher;
    }

    public void onClear() {
        dispatcher.onClear();
    }

    public void onPanelClose() {
        dispatcher.onPanelClose();
    }

    public void onRetry() {
        dispatcher.onRetry();
    }

    public void onExtra(Object data) {
        dispatcher.onExtra(data);
    }

    public void onAttached() {
        dispatcher.onAttached();
    }

    public void setFocusable(boolean focusable) {
        dispatcher.setFocusable(focusable);
    }

    public void setVisible(boolean visible) {
        dispatcher.setVisible(visible);
    }

    public void hideFileSheet(BrareLorStatusListener listener) {
        dispatcher.hideFileSheet(listener);
    }

    /** The container binds itself once it is built; it is also registered as a part. */
    public void bindContainer(BrareLorContainer container) {
        this.container = container;
        addPlugin(container);
    }

    public BrareLorContainer getEditor() {
        return container;
    }

    public BrareLorView getPreviewView() {
        return previewView;
    }

    public void setPreviewView(BrareLorView previewView) {
        this.previewView = previewView;
    }

    public ChatStateMarker getChatStateMarker() {
        return findComponent(ChatStateMarker.class);
    }

    public <T> T getComponent(Class<T> cls) {
        return findComponent(cls);
    }

    public <T> T findService(Class<T> cls) {
        return getPlugin(cls);
    }

    /**
     * The handler of the business mode {@code bizId}: the one registered with the editor as a
     * part. The empty id is the editor's initial mode, which has none.
     */
    public BizModeHandler findBizModeHandler(String bizId) {
        if (bizId == null || bizId.isEmpty()) {
            return null;
        }
        return getPlugin(BizModeHandler.class);
    }

    /** The status the editor is moving to; set before an animation to it starts. */
    public BrareLorStatus getEditorStatus() {
        return editorStatus;
    }

    public void setEditorStatus(BrareLorStatus editorStatus) {
        this.editorStatus = editorStatus;
    }

    public BrareLorStatus getStatus() {
        return status;
    }

    /** Applies a status (at once, or when its animation ends) and tells the status listeners. */
    public void setStatus(BrareLorStatus status) {
        this.status = status;
        for (StatusListener listener : statusListeners) {
            listener.onStatusChanged(status);
        }
    }

    public boolean isSingleLine() {
        return status == BrareLorStatus.SINGLE_LINE;
    }

    public void addStatusListener(StatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void addSendListener(CommandListener listener) {
        dispatcher.addCommandListener(listener);
    }

    /** The listener hears each change of the input text, through the editor's dispatcher. */
    public void setTextCallback(ValueListener listener) {
        dispatcher.addValueListener(listener);
    }

    public void setFileStatusUpdateListener(ItemListener listener) {
        if (listener != null && !fileStatusListeners.contains(listener)) {
            fileStatusListeners.add(listener);
        }
    }

    public void removeFileStatusUpdateListener(ItemListener listener) {
        fileStatusListeners.remove(listener);
    }

    public CustomViewPlugin getUploadListener() {
        return uploadListener;
    }

    /** Registers a view plugin of the bar; it follows the multi-line state. */
    public void setUploadListener(CustomViewPlugin plugin) {
        this.uploadListener = plugin;
        if (plugin != null && !viewPlugins.contains(plugin)) {
            viewPlugins.add(plugin);
        }
    }

    public void setCallback(ChatEditorEvents callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** The voice panel was shown or hidden; the view plugins follow the multi-line state. */
    public void onMultiLineChanged(boolean isMultiLine, String from) {
        for (CustomViewPlugin plugin : viewPlugins) {
            plugin.onMultiLineState(isMultiLine, from);
        }
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
    }

    /** Also the voice-mode flag of the container. */
    public boolean isPendingFocus() {
        return pendingFocus;
    }

    public void setPendingFocus(boolean pendingFocus) {
        this.pendingFocus = pendingFocus;
    }

    public boolean isRichTextMode() {
        return richTextMode;
    }

    public void setRichTextMode(boolean richTextMode) {
        this.richTextMode = richTextMode;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLooped() {
        return looped;
    }

    public void setLooped(boolean looped) {
        this.looped = looped;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /** Whether the host lets the bar show its camera icon (it hides it through a notification). */
    public boolean isCameraIconShown() {
        return cameraIconShown;
    }

    public void setCameraIconShown(boolean cameraIconShown) {
        this.cameraIconShown = cameraIconShown;
    }

    /** Hands out the uploader the bar's files are uploaded with; the editor's owner sets it. */
    public void setUploaderProvider(Function0<? extends ChatUploader<UploadItem, ?>> provider) {
        this.uploaderProvider = provider;
    }

    public Function0<? extends ChatUploader<UploadItem, ?>> getUploaderProviderValue() {
        return uploaderProvider;
    }

    /** Hands out the uploader that fetches the suggestions for the bar's files. */
    public void setFileEditorProvider(Function0<? extends FileUploader> provider) {
        this.fileEditorProvider = provider;
    }

    public Function0<? extends FileUploader> getFileEditorProviderValue() {
        return fileEditorProvider;
    }

    /** Opens the document picker of the bar's owner; the editor's owner sets it. */
    public void setDocumentPicker(Runnable documentPicker) {
        this.documentPicker = documentPicker;
    }

    /** A tool panel of the bar asks for documents: the owner's document picker opens. */
    public void openDocumentPicker() {
        if (documentPicker != null) {
            documentPicker.run();
        }
    }

    /** The chat input's reporter; the editor's owner sets it, the file bar and its suggestions report through it. */
    public void setInputReport(ChatInputReporter inputReporter) {
        this.inputReporter = inputReporter;
    }

    /** Reports a click on one of the bar's own icons, named by item. */
    public void trackClick(String item) {
        if (inputReporter != null) {
            inputReporter.reportIconClick(item);
        }
    }

    public ChatInputReporter getInputReporter() {
        return inputReporter;
    }

    /** The same reporter as {@link #getInputReporter()}. */
    public ChatInputReporter getFileMenuValue() {
        return inputReporter;
    }

    /** The file bar's delegate: set by the file bar when applied, read by the container for the editor view. */
    public void setFileDelegate(FileDelegateContract fileDelegate) {
        this.fileDelegate = fileDelegate;
    }

    public FileDelegateContract getFileView() {
        return fileDelegate;
    }

    /** Hears the suggestions picked for the bar's files; the editor's owner sets it. */
    public void setSuggestionListener(SuggestionListener listener) {
        this.suggestionListener = listener;
    }

    /** A suggestion for the attached files was picked: its query goes out with its own params. */
    public void onSug(String query, Object params) {
        if (suggestionListener != null) {
            suggestionListener.onFileSuggestionClick(query, params);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public InputBarState getBarStateValue() {
        return barState;
    }

    public InputBarState getInputBarState() {
        return barState;
    }

    public void setBarState(InputBarState barState) {
        this.barState = barState;
    }

    /** Drops a view plugin registered with {@link #setUploadListener}. */
    public void removeUploadListener(CustomViewPlugin plugin) {
        if (uploadListener == plugin) {
            uploadListener = null;
        }
        viewPlugins.remove(plugin);
    }

    public List<UploadItem> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<UploadItem> attachments) {
        this.attachments = attachments;
    }

    /** The file bar's items changed: all is the whole list now. */
    public void notifyFilesChanged(List<UploadItem> changed, List<UploadItem> all) {
        attachments = all;
        for (ChatEditorEvents callback : callbacks) {
            callback.onItemsChanged(changed, all);
        }
    }

    public void notifyFileRemoved(UploadItem item) {
        attachments.remove(item);
        for (ItemListener listener : fileStatusListeners) {
            listener.onItemRemoved(item);
        }
    }

    /** The item took the place of an earlier one in the list. */
    public void notifyFileReplace(UploadItem item, List<UploadItem> all) {
        for (ItemListener listener : fileStatusListeners) {
            listener.onItemUpdated(item, all);
        }
    }

    /** The item is uploaded again. */
    public void notifyFileRetry(UploadItem item) {
        for (ItemListener listener : fileStatusListeners) {
            listener.onItemUpdated(item, attachments);
        }
    }

    /** How many images the bar takes; the business sets it. */
    public void setImageLimit(int imageLimit) {
        this.imageLimit = imageLimit;
    }

    public int getImageLimit() {
        return imageLimit;
    }

    public boolean hasEnoughImages() {
        int images = 0;
        for (UploadItem item : attachments) {
            if (item.getFileType() == 0) {
                images++;
            }
        }
        return images >= imageLimit;
    }

    public boolean hasDocumentAttachments() {
        for (UploadItem item : attachments) {
            if (item.getFileType() != 0) {
                return true;
            }
        }
        return false;
    }

    /** Text or files to send, and no file still waiting or uploading. */
    public boolean canSend() {
        if (!enabled || loading) {
            return false;
        }
        for (UploadItem item : attachments) {
            if (item.getStatus() == UploadItem.STATUS_WAITING || item.getStatus() == UploadItem.STATUS_UPLOADING) {
                return false;
            }
        }
        return !getText().trim().isEmpty() || !attachments.isEmpty();
    }

    /** Back to the first state: one line, keyboard and voice off, no files. */
    public void resetState() {
        keyboardShown = false;
        pendingFocus = false;
        recording = false;
        expanded = false;
        loading = false;
        barState = InputBarState.DEFAULT;
        attachments = new ArrayList<>();
    }
}
