/*
 * Represents one sniffed resource together with its UI and download state. Its kind comes from
 * parseType. equals and hashCode key the item by pageUrl for VIDEO_PAGE and by playUrl otherwise,
 * so sets and lists treat items with the same key as one. After setCompleteCallback,
 * requestFileSize sends a single HEAD request for playUrl, stores a positive Content-Length and
 * posts the callback to the UI thread. updateDownloadState maps numeric downloader states to
 * SnifferItemDownloadStatus and passes them to the float page presenter through the listener.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cloudfile.CloudFileInfo;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.clouddrive.sniffer.floatball.FloatPageSniffItemListener;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPagePresenter;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashSet;

import util.StringUtils2;

public class SnifferItem {
    /**
     * Filled once in the static block. Lookups are exact, so "pdf" matches but "PDF" and ".pdf" do
     * not.
     */
    private static final HashSet<String> DOC_EXTENSIONS = new HashSet<>();

    public String title;

    /**
     * Matching ignores case, so "Video" gives VIDEO; null, empty or any other text gives UNKNOWN.
     */
    public static Type parseType(String typeString) {
        if (TextUtils.isEmpty(typeString)) {
            return Type.UNKNOWN;
        }
        if ("doc".equalsIgnoreCase(typeString)) {
            return Type.DOC;
        }
        if ("seed".equalsIgnoreCase(typeString)) {
            return Type.SEED;
        }
        if ("video".equalsIgnoreCase(typeString)) {
            return Type.VIDEO;
        }
        if ("video_page".equalsIgnoreCase(typeString)) {
            return Type.VIDEO_PAGE;
        }
        if ("cloud".equalsIgnoreCase(typeString)) {
            return Type.CLOUD;
        }
        if ("audio".equalsIgnoreCase(typeString)) {
            return Type.AUDIO;
        }
        return Type.UNKNOWN;
    }

    /**
     * Takes the bare extension; null or empty returns false before the set is searched.
     */
    public static boolean isDocExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        return DOC_EXTENSIONS.contains(extension);
    }

    public int sourceType;
    public int index;
    public int sniffCount;
    public int width;
    public int height;
    public long contentLength;

    /**
     * 资源类型
     */
    public Type type = Type.UNKNOWN;

    public String playUrl;

    public long fileSize;
    public boolean hasSize;

    /**
     * video_page的网址
     */
    public String pageUrl;

    public String url;

    public String cookie;

    public String fileName;

    public boolean isDeepSniffed;

    /**
     * 深度鉴定状态
     */
    public DeepSniffStatus deepSniffStatus = DeepSniffStatus.NONE;

    public boolean isVerified;

    public boolean isChecked;

    public boolean isMarked;

    public boolean isHidden;

    public boolean isSelected;

    public int priority = 1;

    public CloudFileInfo fileInfo;

    private Runnable completeCallback;
    private HttpRequest httpRequest;
    /**
     * Set by the first call that finds a callback and never cleared, so at most one HEAD request
     * is sent per item.
     */
    private boolean requestSent;

    static {
        DOC_EXTENSIONS.add("doc");
        DOC_EXTENSIONS.add("docx");
        DOC_EXTENSIONS.add("txt");
        DOC_EXTENSIONS.add("xls");
        DOC_EXTENSIONS.add("xlsx");
        DOC_EXTENSIONS.add("pdf");
        DOC_EXTENSIONS.add("ppt");
        DOC_EXTENSIONS.add("pptx");
        DOC_EXTENSIONS.add("epub");
    }

    public SnifferItem() {
    }

    public enum Type {
        CLOUD,
        VIDEO,
        VIDEO_PAGE,
        AUDIO,
        DOC,
        SEED,
        UNKNOWN
    }

    public enum DeepSniffStatus {
        NONE, Processing, Success, Failed
    }

    /**
     * Prefers url and falls back to pageUrl when StringUtils2 reports url as empty; the result can
     * still be null or empty.
     */
    public String getResolvedUrl() {
        if (StringUtils2.isEmpty(url)) {
            return pageUrl;
        }
        return url;
    }

    /**
     * Only the type and one URL count. Two VIDEO items with the same playUrl but different titles
     * are equal, while a VIDEO item and an AUDIO item with that URL are not. TextUtils.equals also
     * treats two null URLs as equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof SnifferItem && ((SnifferItem) obj).type == type) {
            if (type == Type.VIDEO_PAGE) {
                return TextUtils.equals(((SnifferItem) obj).pageUrl, pageUrl);
            }
            return TextUtils.equals(((SnifferItem) obj).playUrl, playUrl);
        }
        return false;
    }

    /**
     * A known positive contentLength skips the request. With no completeCallback set nothing is
     * sent and requestSent stays false, so a later call can still send it.
     */
    public void requestFileSize() {
        if (contentLength > 0) {
            return;
        }
        // 正常情况下，一个url只需要发一次请求
        if (!requestSent && completeCallback != null) {
            requestSent = true;
            // HEAD asks only for headers, so the size is read without downloading the body.
            httpRequest = Http.get(playUrl).method("HEAD").callback(new HttpSimpleCallback() {
                @Override
                public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                    try {
                        // A missing, non-numeric or non-positive header leaves contentLength as it
                        // was; a header of "1048576" sets it to 1048576.
                        String sizeStr = httpResponse.getHeaderValue("Content-Length");
                        long value = Long.parseLong(sizeStr);
                        if (value > 0) {
                            contentLength = value;
                        }
                    } catch (Exception ignore) {
                    }
                    // The callback is posted to the UI thread whether or not a size was found;
                    // onFailure posts nothing.
                    getHttpRequest().cancel();
                    ThreadManager.post(ThreadManager.THREAD_UI, getCompleteCallback());
                }

                @Override
                public void onFailure(HttpRequest httpRequest, HttpException e) {
                }
            }).build();
            httpRequest.enqueue();
        }
    }

    private HttpRequest getHttpRequest() {
        return httpRequest;
    }

    private Runnable getCompleteCallback() {
        return completeCallback;
    }

    public enum SnifferItemDownloadStatus {
        Waiting,
        Start,
        Pause,
        Success,
        Failed,
        None
    }

    private SnifferItemDownloadStatus downloadStatus = SnifferItemDownloadStatus.None;

    public SnifferItemDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(SnifferItemDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    @Override
    public int hashCode() {
        String key = "";
        // For VIDEO_PAGE the key is pageUrl alone, as in equals; a null pageUrl hashes like the
        // empty string.
        if (type == Type.VIDEO_PAGE) {
            key = pageUrl == null ? "" : pageUrl;
        } else {
            // Other types hash playUrl, with null treated as "". The type is not part of the hash,
            // which equals allows because unequal items may share a hash.
            key = playUrl;
            if (key == null) {
                key = "";
            }
        }

        return key.hashCode();
    }

    private SniffItemListener listener;
    public long startTime;
    public long endTime;

    public void setListener(SniffItemListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "SnifferItem{" +
                "title='" + title + '\'' +
                ", url='" + playUrl + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", type=" + type +
                '}';
    }

    /**
     * States 1, 2, 3 and 6 map to Start, -3 to Success, -1 to Failed, and -2, -4 and -5 to Pause.
     * Anything else, such as 0, maps to None. savePath is overwritten on every call, even with
     * null.
     */
    public void updateDownloadState(String filePath, int state, long currentPos, long length) {
        this.savePath = filePath;
        SnifferItemDownloadStatus newStatus = SnifferItemDownloadStatus.None;
        if (state == 6 || state == 1 || state == 3 || state == 2) {
            newStatus = SnifferItemDownloadStatus.Start;
        } else if (state == -3) {
            newStatus = SnifferItemDownloadStatus.Success;
        } else if (state == -1) {
            newStatus = SnifferItemDownloadStatus.Failed;
        } else if (state == -2 || state == -5 || state == -4) {
            newStatus = SnifferItemDownloadStatus.Pause;
        }

        // Compared before the assignment, so isChanged is false when repeated updates keep the
        // same status, such as Start followed by Start.
        boolean isChanged = newStatus != downloadStatus;
        downloadStatus = newStatus;

        if (listener != null) {
            // The listener must be a FloatPageSniffItemListener, because its presenter is read
            // through a cast; with no listener set, nothing is notified.
            SniffFloatPagePresenter.onDownloadStateChanged(((FloatPageSniffItemListener) listener).presenter, newStatus, isChanged, currentPos, length);
        }
    }

    public boolean isPlaying;
    /** Saving to the cloud drive: running now, offered, failed last time; the error code of that failure. */
    public boolean saveRunning;
    public boolean saveEnabled;
    public boolean saveFailed;
    public int errorCode;
    /** A download of the item was asked for. */
    public boolean downloadRequested;
    /** The item was checked against the cloud drive once. */
    public boolean cloudChecked;
    public String savePath;
    public String extraInfo;
    /** The save-to bundle of the item's last cloud save (its channel among others). */
    public Bundle saveToData;

    /**
     * Must be set before requestFileSize, which sends nothing without it and later posts this
     * Runnable to the UI thread.
     */
    public void setCompleteCallback(Runnable runnable) {
        completeCallback = runnable;
    }

    /**
     * Declares no methods; updateDownloadState uses it only through the FloatPageSniffItemListener
     * cast.
     */
    public interface SniffItemListener {
    }
}
