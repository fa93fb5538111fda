package com.alrivik.chat_native;

import androidx.annotation.Nullable;

import com.alrivik.chat_native.input.InputQuerySource;

import java.util.ArrayList;
import java.util.List;
import app.source.PaaItemResultWrapper;

/**
 * How a message is to be sent from the input bar when a command (a tool, a search entry, a
 * document draft) opens the chat: the search to run, whether the bar only opens for input, the
 * request already prepared, and the tool that made it.
 */
public class SendOptions {

    /** The search a command asks for: its mode ("ds", "drs"), type, text and warehouse. */
    public static class SearchOption {
        @Nullable private String mode;
        @Nullable private String searchType;
        @Nullable private String text;
        @Nullable private String warehouseId;

        @Nullable public String getMode() { return mode; }
        public void setMode(@Nullable String mode) { this.mode = mode; }
        @Nullable public String getSearchType() { return searchType; }
        public void setSearchType(@Nullable String searchType) { this.searchType = searchType; }
        /** The text to send; never null. */
        public String getText() { return text == null ? "" : text; }
        public void setText(@Nullable String text) { this.text = text; }
        @Nullable public String getWarehouseId() { return warehouseId; }
        public void setWarehouseId(@Nullable String warehouseId) { this.warehouseId = warehouseId; }
    }

    /** A question already prepared: the id of its upload and the files it carries. */
    public static class Question {
        @Nullable private String uploadingId;
        @Nullable private List<Object> files;

        @Nullable public String getUploadingId() { return uploadingId; }
        public void setUploadingId(@Nullable String uploadingId) { this.uploadingId = uploadingId; }
        @Nullable public List<Object> getFiles() { return files; }
        public void setFiles(@Nullable List<Object> files) { this.files = files; }
    }

    /** The state of a chat request that a command hands over. */
    public static class ChatRequestState {
        @Nullable private Question question;

        @Nullable public Question getQuestion() { return question; }
        public void setQuestion(@Nullable Question question) { this.question = question; }
    }

    /** A document draft: the template of its query and the patch to apply. */
    public static class Draft {
        @Nullable private String queryTemplate;
        @Nullable private String patchInfo;

        @Nullable public String getQueryTemplate() { return queryTemplate; }
        public void setQueryTemplate(@Nullable String queryTemplate) { this.queryTemplate = queryTemplate; }
        @Nullable public String getPatchInfo() { return patchInfo; }
        public void setPatchInfo(@Nullable String patchInfo) { this.patchInfo = patchInfo; }
    }

    /** A message: the items (documents, images, text) it is made of. */
    public static class Message {
        private final List<Object> items = new ArrayList<>();

        public List<Object> getItems() { return items; }
    }

    /** A request: the message it sends. */
    public static class Request {
        @Nullable private Message message;

        @Nullable public Message getMessage() { return message; }
        public void setMessage(@Nullable Message message) { this.message = message; }
    }

    /** The tool that made the command, and the text it puts into the editor. */
    public static class ToolInfo {
        @Nullable private String text;

        @Nullable public String getText() { return text; }
        public void setText(@Nullable String text) { this.text = text; }
    }

    @Nullable private SearchOption searchOption;
    @Nullable private String searchEntrance;
    @Nullable private String title;
    @Nullable private String searchFrom;
    @Nullable private String writingQuery;
    private boolean openInput;
    private boolean skipSearch;
    @Nullable private ChatRequestState chatRequestState;
    @Nullable private Draft draft;
    @Nullable private String query;
    @Nullable private InputQuerySource querySource;
    @Nullable private Request request;
    private boolean toolMode;
    @Nullable private ToolInfo toolInfo;

    @Nullable public SearchOption getSearchOption() { return searchOption; }
    public void setSearchOption(@Nullable SearchOption searchOption) { this.searchOption = searchOption; }

    /** The search settings of the command; the same as {@link #getSearchOption()}. */
    @Nullable public SearchOption getSearchConfig() { return searchOption; }

    @Nullable public String getSearchEntrance() { return searchEntrance; }
    public void setSearchEntrance(@Nullable String searchEntrance) { this.searchEntrance = searchEntrance; }
    @Nullable public String getTitle() { return title; }
    public void setTitle(@Nullable String title) { this.title = title; }
    @Nullable public String getSearchFrom() { return searchFrom; }
    public void setSearchFrom(@Nullable String searchFrom) { this.searchFrom = searchFrom; }
    @Nullable public String getWritingQuery() { return writingQuery; }
    public void setWritingQuery(@Nullable String writingQuery) { this.writingQuery = writingQuery; }

    /** True when the command only opens the bar for input instead of sending at once. */
    public boolean isOpenInput() { return openInput; }
    public void setOpenInput(boolean openInput) { this.openInput = openInput; }

    /** True when the search mode of the chat is to stay as it is. */
    public boolean isSkipSearch() { return skipSearch; }
    public void setSkipSearch(boolean skipSearch) { this.skipSearch = skipSearch; }

    @Nullable public ChatRequestState getChatRequestState() { return chatRequestState; }
    public void setChatRequestState(@Nullable ChatRequestState chatRequestState) { this.chatRequestState = chatRequestState; }
    @Nullable public Draft getDraft() { return draft; }
    public void setDraft(@Nullable Draft draft) { this.draft = draft; }
    @Nullable public String getQuery() { return query; }
    public void setQuery(@Nullable String query) { this.query = query; }
    @Nullable public InputQuerySource getQuerySource() { return querySource; }
    public void setQuerySource(@Nullable InputQuerySource querySource) { this.querySource = querySource; }
    @Nullable public Request getRequest() { return request; }
    public void setRequest(@Nullable Request request) { this.request = request; }

    /** True when a tool made the command, so the bar switches to that tool. */
    public boolean isToolMode() { return toolMode; }
    public void setToolMode(boolean toolMode) { this.toolMode = toolMode; }
    @Nullable public ToolInfo getToolInfo() { return toolInfo; }
    public void setToolInfo(@Nullable ToolInfo toolInfo) { this.toolInfo = toolInfo; }

    @Nullable private String aiToolScene;
    @Nullable private PaaItemResultWrapper paaResult;
    private boolean skipLogin;
    @Nullable private String inputType;

    /** The AI tool scene (or tool key) the command opens, or null for none. */
    @Nullable public String getAiToolScene() { return aiToolScene; }
    public void setAiToolScene(@Nullable String aiToolScene) { this.aiToolScene = aiToolScene; }
    /** The PAA result the command came from, or null when it did not come from one. */
    @Nullable public PaaItemResultWrapper getPaaResult() { return paaResult; }
    public void setPaaResult(@Nullable PaaItemResultWrapper paaResult) { this.paaResult = paaResult; }
    /** True when the command's tool opens without the login check. */
    public boolean isSkipLogin() { return skipLogin; }
    public void setSkipLogin(boolean skipLogin) { this.skipLogin = skipLogin; }
    /** The input type the send reports, or null to take it from the bar state. */
    @Nullable public String getInputType() { return inputType; }
    public void setInputType(@Nullable String inputType) { this.inputType = inputType; }
}
