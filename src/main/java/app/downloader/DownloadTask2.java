/*
 * Base of a download task. Subclasses supply the url, paths, byte counts, status, and control
 * methods such as start, pause and reset. This class keeps a tag, one state listener, deprecated
 * flags and a map of extras. notifyStatusChanged ties these together by pushing the subclass's
 * current status and byte counts to the listener. Setters return the task so calls can chain.
 */
package app.downloader;

import android.content.ContentValues;

import com.uc.quark.filedownloader.model.Priority;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务定义。
 */
public abstract class DownloadTask2 {
    /**
     * Set only by setTag, which ignores null, so once set the tag can be replaced but not cleared.
     */
    private Object tag;

    /**
     * Only one listener is held. setStateListener and addListener both overwrite it, and passing
     * null removes it.
     */
    private DownloadListener2 stateListener;

    /**
     * Stored and returned as given; no method here reads it for anything else.
     */
    private int flags = 0;

    /**
     * 用于存储任意附加信息。
     */
    private final Map<String, Object> extras = new HashMap<>();

    /**
     * Null until setTag first receives a non-null value.
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 设置任务标记。
     *
     * @param flags 设置一个标记。
     * @return 返回流式调用实例。
     * @deprecated 已废弃，请勿使用。
     */
    @Deprecated
    public DownloadTask2 setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public DownloadTask2 setStateListener(DownloadListener2 stateListener) {
        this.stateListener = stateListener;
        return this;
    }

    /**
     * 设置附加标记。
     *
     * @param key      键。
     * @param variable 值。
     */
    public void putExtra(String key, Object variable) {
        // A second put with the same key replaces the value. Storing null makes getExtra return
        // null, just as for an absent key.
        extras.put(key, variable);
    }

    public DownloadTask2 setTag(Object tag) {
        // setTag(null) keeps the current tag, so a task tagged "a" stays tagged "a", and the call
        // still returns this for chaining.
        if (tag != null) {
            this.tag = tag;
        }
        return this;
    }

    public boolean isValid2() {
        // Base tasks always count as valid; subclasses can override this.
        return true;
    }

    /**
     * 获取任务标记。
     *
     * @return 返回标记。
     * @deprecated 已废弃，请勿使用。
     */
    @Deprecated
    public int getFlags() {
        return flags;
    }

    /**
     * Subclasses supply this value along with the byte and status getters that notifyStatusChanged
     * reads.
     */
    public abstract long getTotalBytes();

    /**
     * The task holds one state listener: this sets it, as {@link #setStateListener} does.
     */
    public DownloadTask2 addListener(DownloadListener2 listener) {
        return setStateListener(listener);
    }

    public DownloadListener2 getStateListener() {
        return stateListener;
    }

    /** Tells the state listener this task's current status again, so a view showing it refreshes. */
    public void notifyStatusChanged() {
        // Reads the field once, so a listener cleared on another thread between the check and the
        // call cannot cause a null dereference.
        DownloadListener2 listener = stateListener;
        if (listener != null) {
            listener.onStateChange(this, getStatus(), getSoFarBytes(), getTotalBytes());
        }
    }

    /** Whether this is a segment download of a video cache; plain downloads are not. */
    public boolean isVideoCache() {
        return false;
    }

    public Object getExtra(String key) {
        // Returns null both for a missing key and for a key stored with null.
        return extras.get(key);
    }

    /**
     * The same store as {@link #getExtra}.
     */
    public Object getExtraProperty(String key) {
        return getExtra(key);
    }

    /**
     * The same store as {@link #putExtra}.
     */
    public void setExtraProperty(String key, Object value) {
        putExtra(key, value);
    }

    /**
     * The byte count so far, passed to the listener alongside getTotalBytes.
     */
    public abstract long getSoFarBytes();

    public abstract String getTitle();

    public abstract Priority getPriority();

    public abstract String getRedirectUrl();

    public abstract long getCurrentTime();

    public abstract String getETag();

    public abstract int getRetryCount();

    public abstract void setResumable(boolean resumable);

    public abstract int getErrorCode();

    public abstract void setTotalBytes(long totalBytes);

    public abstract void setAllowRecovery(boolean allowRecovery);

    public abstract ContentValues toContentValues();

    public abstract long getStartOffset();

    public abstract void setUrl(String url);

    public abstract long getContentLength();

    public abstract String getReferer();

    public abstract void setRetryEnabled(boolean enabled);

    public abstract int getMaxRetries();

    public abstract String getTargetPath();

    public abstract String getFileName();

    public abstract String getAccept();

    public abstract String getDirectory();

    public abstract String getMessage();

    public abstract String getMimeType();

    public abstract Map<String, String> getHeaders();

    public abstract void setWifiOnly(boolean wifiOnly);

    public abstract String getCookie();

    public abstract String getUserAgent();

    public abstract boolean isRunning();

    public abstract String getSource();

    public abstract Map<String, String> getParams();

    public abstract void setMaxRetries(int maxRetries);

    public abstract Throwable getError();

    public abstract String getReason();

    public abstract void setFileName(String key);

    public abstract int getState();

    public abstract boolean isPaused();

    public abstract String getLabel();

    public abstract boolean isCompleted();

    public abstract boolean isCancelled();

    public abstract boolean isFailed();

    public abstract long getLastModified();

    public abstract void start();

    public abstract String getTempPath();

    public abstract boolean isActive();

    public abstract boolean isPending();

    public abstract int getProgressPercent();

    public abstract void reset();

    public abstract void setError(Throwable error);

    public abstract void setHeaders(Map<String, String> headers);

    public abstract void pause();

    public abstract Integer getId();

    public abstract String getUrl();

    public abstract String getPath();

    public abstract String getPageUrl();

    public abstract String getCloudDownloadUrl();

    /**
     * The status value that notifyStatusChanged hands to the listener; subclasses define its
     * meaning.
     */
    public abstract int getStatus();

    public abstract String getFilePath();

    public abstract boolean isHidden();

    public abstract boolean isSilent();

    public abstract boolean isFileExist();
}
