/*
 * Holds everything a chat window is opened with as plain mutable fields, which the caller fills
 * through setters and the opening code reads through getters. Several getter and setter names are
 * aliases over one field (entry name, query, capture params, select params, new session), so a
 * value written under one name is read back under any of the others. A few getters derive their
 * result: the business id, the query part of the url, the stat and page sources with their
 * fallback to the source, and the extras turned into JSON. Boolean flags start from fixed
 * defaults, and the setters that take a Boolean map null onto a chosen value instead of failing.
 */
package chat.bridge;

import com.alrivik.chat.config.BizType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What a chat window is opened with: the business and agent it talks to, the page url, where the
 * user came from (entry, source, from ...), what to put in the input (the query, files from the
 * camera, AI-writing selection), how the window looks and behaves (input shown, keyboard, new
 * session, behind the current window ...), and values passed through to the page (extras).
 * Several callers name the same value differently; those names read and write one value.
 */
public class ChatOpenParams {

    /** Told whether opening the window (behind the current one) worked. */
    public interface ResultListener {
        /**
         * Kept only through setResultListener; nothing in this class calls it.
         */
        void onResult(boolean success);
    }

    /** Extra values passed through to the chat page; the named setters fill well-known keys. */
    public static class Extras extends HashMap<String, String> {
        /**
         * A later call replaces the earlier id, since the HashMap keeps one value per key.
         */
        public void setUploadTaskId(String uploadTaskId) {
            put("upload_task_id", uploadTaskId);
        }

        /**
         * Works like setUploadTaskId, under the key work_id; other keys can still be put directly,
         * because Extras is a plain HashMap.
         */
        public void setWorkId(String workId) {
            put("work_id", workId);
        }
    }

    /** How long a window waits for its agent's config when none is cached (ms). */
    private static final long DEFAULT_TIMEOUT_MILLIS = 3000L;

    /**
     * The string and object fields start null and stay null until set; getters return them as
     * stored, except the few noted below that fall back or default.
     */
    private String biz;
    private String agentId;
    private String url;
    private String traceId;
    private String pageId;
    private String requestId;
    private String sessionId;
    private String sessionTag;
    private String entry;
    private String entryName;
    private String entrySource;
    private String vqaEntry;
    private String from;
    private String source;
    private String statSource;
    private String sourceName;
    private String action;
    private String agentConfig;
    private String resourceId;
    private String shareId;
    private String fromToServer;
    private String deeplinkString;
    private String transferMemoryInfo;
    private BizType agentKey;
    private ImageSource imageSource;
    private CameraCaptureParams captureParams;
    private AIWriteSelectParams selectParams;
    private DisplayState displayState;
    private LaunchModeParam launchMode;
    private ChatOpenNewSessionParams sessionParams;
    private Object pageStyle;
    private Object uploader;
    private Object uploadManager;
    private Object extInfo;
    private ResultListener resultListener;
    /**
     * Final and created with the object, so getExtras always returns this same live map; with no
     * setter, callers add keys to it in place.
     */
    private final Extras extras = new Extras();
    /**
     * Stored by setTimeoutMillis as given, with no range check, so 0 or a negative value reaches
     * the opener unchanged.
     */
    private long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    /**
     * These flags start false: open input, new session, from camera, behind window and insert
     * mode.
     */
    private boolean openInput;
    /**
     * These flags start true, so a window shows input, keyboard, focus, auto send, editing,
     * standalone mode, history, pop to home, voice and search unless a setter turns them off.
     */
    private boolean showInput = true;
    private boolean showKeyboard = true;
    private boolean autoFocus = true;
    private boolean autoSend = true;
    private boolean editable = true;
    private boolean standalone = true;
    private boolean newSession;
    private boolean fromCamera;
    private boolean showHistory = true;
    private boolean behindWindow;
    private boolean popToHome = true;
    private boolean insertMode;
    private boolean voiceEnabled = true;
    private boolean searchEnabled = true;

    /**
     * Leaves agentId null; setAgentId or the two-argument constructor names the agent.
     */
    public ChatOpenParams(String biz) {
        this(biz, null);
    }

    public ChatOpenParams(String biz, String agentId) {
        this.biz = biz;
        this.agentId = agentId;
    }

    // ------------------------------------------------------------------ business and page

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    /** The business id ("" when none was given). */
    public String getBizId() {
        // Only this getter maps null to ""; getBiz still returns null when no business was given.
        return biz == null ? "" : biz;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    /** The agent the business talks to, as BizType names its second value. */
    public String getBizName() {
        // Reads the same field as getAgentId, so setAgentId changes both results.
        return agentId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Writes the same field as setUrl; nothing is cached, so getQueryString reads the new url on
     * its next call.
     */
    public void updateUrl(String url) {
        this.url = url;
    }

    /** The query part of the page url; null when there is none. */
    public String getQueryString() {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        // A '?' as the last char means an empty query, which is reported as null rather than "".
        if (q < 0 || q == url.length() - 1) {
            return null;
        }
        // Searching from q skips any '#' before the '?'. For "page?a=1&b=2#top", q is 4 and hash
        // is 12, so the result is substring(5, 12), "a=1&b=2"; without a '#' the query runs to the
        // end.
        int hash = url.indexOf('#', q);
        return hash < 0 ? url.substring(q + 1) : url.substring(q + 1, hash);
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionTag() {
        return sessionTag;
    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public String getAgentConfig() {
        return agentConfig;
    }

    public void setAgentConfig(String agentConfig) {
        this.agentConfig = agentConfig;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getFromToServer() {
        return fromToServer;
    }

    public void setFromToServer(String fromToServer) {
        this.fromToServer = fromToServer;
    }

    public String getDeeplinkString() {
        return deeplinkString;
    }

    public void setDeeplinkString(String deeplinkString) {
        this.deeplinkString = deeplinkString;
    }

    public BizType getAgentKey() {
        return agentKey;
    }

    public void setAgentKey(BizType agentKey) {
        this.agentKey = agentKey;
    }

    public String getTransferMemoryInfo() {
        return transferMemoryInfo;
    }

    public void setTransferMemoryInfo(String transferMemoryInfo) {
        this.transferMemoryInfo = transferMemoryInfo;
    }

    public LaunchModeParam getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(LaunchModeParam launchMode) {
        this.launchMode = launchMode;
    }

    public ChatOpenNewSessionParams getSessionParams() {
        return sessionParams;
    }

    public void setSessionParams(ChatOpenNewSessionParams sessionParams) {
        this.sessionParams = sessionParams;
    }

    // ------------------------------------------------------------------ where the user came from

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    /** The entrance the window reports (chat_tab, a camera tab ...). */
    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    /**
     * Alias of getEntryName; setEntryName, setEntrance and setStatEntry all write entryName, so
     * the last of them called wins.
     */
    public String getEntrance() {
        return entryName;
    }

    public void setEntrance(String entrance) {
        this.entryName = entrance;
    }

    public void setStatEntry(String statEntry) {
        this.entryName = statEntry;
    }

    public String getEntrySource() {
        return entrySource;
    }

    public void setEntrySource(String entrySource) {
        this.entrySource = entrySource;
    }

    public String getVqaEntry() {
        return vqaEntry;
    }

    public void setVqaEntry(String vqaEntry) {
        this.vqaEntry = vqaEntry;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatSource() {
        // The fallback applies only while statSource is null; an empty string set here is returned
        // as it is.
        return statSource != null ? statSource : source;
    }

    public void setStatSource(String statSource) {
        this.statSource = statSource;
    }

    /** The page source the chat page is told about; the source when none was set. */
    public String getSourceName() {
        // The same null-only fallback as getStatSource, but separate: setting one override leaves
        // the other still falling back to source.
        return sourceName != null ? sourceName : source;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    // ------------------------------------------------------------------ input content

    public ImageSource getImageSource() {
        return imageSource;
    }

    public void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    /** The query the window opens with (the same value as the image source). */
    public ImageSource getQuery() {
        // Reads imageSource, so setQuery and setImageSource overwrite each other.
        return imageSource;
    }

    public void setQuery(ImageSource query) {
        this.imageSource = query;
    }

    /** The pictures or files taken for the chat (camera capture parameters). */
    public CameraCaptureParams getCaptureParams() {
        return captureParams;
    }

    public void setCaptureParams(CameraCaptureParams captureParams) {
        this.captureParams = captureParams;
    }

    /**
     * getCaptureParams, getCameraCaptureParams and getAttachment all read captureParams;
     * setCaptureParams, setAttachment and setMoreInput all write it, and the last call wins.
     */
    public CameraCaptureParams getCameraCaptureParams() {
        return captureParams;
    }

    public CameraCaptureParams getAttachment() {
        return captureParams;
    }

    public void setAttachment(CameraCaptureParams attachment) {
        this.captureParams = attachment;
    }

    /** The files given from the input bar's "more" panel (the same value as the capture params). */
    public void setMoreInput(CameraCaptureParams moreInput) {
        this.captureParams = moreInput;
    }

    public AIWriteSelectParams getSelectParams() {
        return selectParams;
    }

    public void setSelectParams(AIWriteSelectParams selectParams) {
        this.selectParams = selectParams;
    }

    /**
     * Alias of setSelectParams; getSelectParams and getAiWriteSelectParams read the same field.
     */
    public void setWriteSelectParams(AIWriteSelectParams selectParams) {
        this.selectParams = selectParams;
    }

    public AIWriteSelectParams getAiWriteSelectParams() {
        return selectParams;
    }

    public DisplayState getDisplayState() {
        return displayState;
    }

    public void setDisplayState(DisplayState displayState) {
        this.displayState = displayState;
    }

    public Extras getExtras() {
        return extras;
    }

    /** The extras as JSON text; null when there are none. */
    public String getExtra() {
        // Builds a new JSON string from the map's current content on every call, so keys added
        // later through getExtras show up in the next result; an empty map gives null, not "{}".
        return extras.isEmpty() ? null : new JSONObject(extras).toString();
    }

    public Object getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Object extInfo) {
        this.extInfo = extInfo;
    }

    public Object getUploader() {
        return uploader;
    }

    public void setUploader(Object uploader) {
        this.uploader = uploader;
    }

    public Object getUploadManager() {
        return uploadManager;
    }

    public void setUploadManager(Object uploadManager) {
        this.uploadManager = uploadManager;
    }

    // ------------------------------------------------------------------ window behaviour

    public Object getPageStyle() {
        return pageStyle;
    }

    public void setPageStyle(Object pageStyle) {
        this.pageStyle = pageStyle;
    }

    public boolean getOpenInput() {
        return openInput;
    }

    public void setOpenInput(boolean openInput) {
        this.openInput = openInput;
    }

    public boolean getShowInput() {
        return showInput;
    }

    public void setShowInput(Boolean showInput) {
        // A null Boolean keeps the true default; only an explicit false hides the input.
        this.showInput = showInput == null || showInput;
    }

    public boolean getShowKeyboard() {
        return showKeyboard;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public boolean isAutoSend() {
        return autoSend;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        // The same mapping as setShowInput: null leaves editing on.
        this.editable = editable == null || editable;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(Boolean standalone) {
        // The same mapping as setShowInput: null keeps standalone on.
        this.standalone = standalone == null || standalone;
    }

    public boolean isNewSession() {
        return newSession;
    }

    public void setNewSession(boolean newSession) {
        this.newSession = newSession;
    }

    public void setNewChat(Boolean newChat) {
        // Unlike the other setters that take a Boolean, this maps null to false, the default of
        // newSession; it writes the same field as setNewSession.
        this.newSession = newChat != null && newChat;
    }

    public boolean getFromCamera() {
        return fromCamera;
    }

    public void setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    public boolean isShowHistory() {
        return showHistory;
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    /** The window is put behind the current one instead of on top. */
    public boolean isBehindWindow() {
        return behindWindow;
    }

    public void setBehindWindow(boolean behindWindow) {
        this.behindWindow = behindWindow;
    }

    public boolean isPopToHome() {
        return popToHome;
    }

    public void setPopToHome(boolean popToHome) {
        this.popToHome = popToHome;
    }

    /** Messages are inserted into the session rather than pushed. */
    public boolean getInsertMode() {
        return insertMode;
    }

    public void setInsertMode(boolean insertMode) {
        this.insertMode = insertMode;
    }

    public boolean getVoiceEnabled() {
        return voiceEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public boolean getSearchEnabled() {
        return searchEnabled;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public ResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(ResultListener resultListener) {
        // Null clears the listener; it is only stored here and read back through
        // getResultListener.
        this.resultListener = resultListener;
    }
}
