/*
 * Holds the parsed server answer to an offline-download query: a check status, a message, a title,
 * a download-all tip and a list of DownloadInfo entries, each one option the choose dialog can
 * show. The title, tip, message, type, URL and list getters turn null into an empty string or a
 * new empty list, while start and end chapter ids come back as stored. DownloadInfo derives its
 * limits type by parsing its string type field. Int constants are grouped into annotated sets for
 * download type, limits type and check status.
 */
package com.uc.application.novel.offlinedownload.service;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

@Keep
public class OfflineDownloadResponse {

  /**
   * One downloadable option: its size, type, whether it is already on the device, title, limits
   * type as a string, URL, tip text and the chapter id range it covers.
   */
  @Keep
  public static class DownloadInfo {

    private long downloadSize;
    private int downloadType;
    /**
     * When true, the choose dialog shows the row as already downloaded and disables its status
     * text.
     */
    private boolean hasDownloaded;

    private String title;
    /**
     * @see LimitsType
     * limitsType == 0 时免费，limitsType == 1时VIP
     */
    private String type;
    private String downloadUrl;
    /**
     * 下载内容提示，如：xxx章节
     */
    private String tips;
    private String startCid;
    private String endCid;

    public long getDownloadSize() {
      return downloadSize;
    }

    public int getDownloadType() {
      return downloadType;
    }

    public @NonNull
    String getDownloadUrl() {
      // Null becomes an empty string so callers can use the URL without a null check.
      return this.downloadUrl == null ? "" : this.downloadUrl;
    }

    public String getEndCid() {
      return endCid;
    }

    public @LimitsType
    int getLimitsType() {
      // Defaults to free: a null type makes parseInt throw, which is caught, so null, "abc" and
      // "2" all give 0, and only a type that parses to 1 gives VIP.
      int limitsType = LIMITS_TYPE_FREE;
      try {
        // 无type字段时默认为免费章节
        if (Integer.parseInt(type) == LIMITS_TYPE_VIP) {
          limitsType = LIMITS_TYPE_VIP;
        }
      } catch (Exception exception) {

      }
      return limitsType;
    }

    /**
     * Unlike the text getters above, the chapter ids may be null.
     */
    public String getStartCid() {
      return startCid;
    }

    public @NonNull
    String getTips() {
      return tips == null ? "" : tips;
    }

    @NonNull
    public String getTitle() {
      return this.title == null ? "" : this.title;
    }

    @NonNull
    public String getType() {
      return this.type == null ? "" : this.type;
    }

    public boolean isHasDownloaded() {
      return hasDownloaded;
    }

    public void setDownloadSize(long downloadSize) {
      this.downloadSize = downloadSize;
    }

    public void setDownloadType(int downloadType) {
      this.downloadType = downloadType;
    }

    public void setDownloadUrl(String downloadUrl) {
      this.downloadUrl = downloadUrl;
    }

    public void setEndCid(String endCid) {
      this.endCid = endCid;
    }

    public void setHasDownloaded(boolean hasDownloaded) {
      this.hasDownloaded = hasDownloaded;
    }

    public void setStartCid(String startCid) {
      this.startCid = startCid;
    }

    public void setTips(String tips) {
      this.tips = tips;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public void setType(String type) {
      this.type = type;
    }

    @Override
    public String toString() {
      // Prints the raw fields, so missing values appear as "null" here, unlike in the getters.
      return "DownloadInfo{" +
          "downloadType=" + downloadType +
          ", title='" + title + '\'' +
          ", tips='" + tips + '\'' +
          ", type='" + type + '\'' +
          ", downloadUrl='" + downloadUrl + '\'' +
          ", downloadSize=" + downloadSize +
          ", hasDownloaded=" + hasDownloaded +
          ", startCid='" + startCid + '\'' +
          ", endCid='" + endCid + '\'' +
          '}';
    }

    /**
     * Limits int parameters such as the fetcher's downloadType to these six constants when checked
     * by lint; RANGE is the only one the fetcher validates specially.
     */
    @IntDef(value = {
        DOWNLOAD_TYPE_DEFAULT,
        DOWNLOAD_TYPE_FREE_CHAPTERS,
        DOWNLOAD_TYPE_RANGE,
        DOWNLOAD_TYPE_PURCHASED_CHAPTERS,
        DOWNLOAD_TYPE_FULL_BOOK,
        DOWNLOAD_TYPE_CLOUD_DRIVE_BOOK,
    })
    public @interface DownloadType {

    }

    /**
     * The two values getLimitsType can return; the dialog and item listener treat anything other
     * than FREE as paid.
     */
    @IntDef(value = {
        LIMITS_TYPE_FREE,
        LIMITS_TYPE_VIP,
    })
    public @interface LimitsType {

    }

    public static final int DOWNLOAD_TYPE_DEFAULT = 0;
    public static final int DOWNLOAD_TYPE_FREE_CHAPTERS = 1;
    public static final int DOWNLOAD_TYPE_RANGE = 2;
    public static final int DOWNLOAD_TYPE_PURCHASED_CHAPTERS = 3;
    public static final int DOWNLOAD_TYPE_FULL_BOOK = 4;
    public static final int DOWNLOAD_TYPE_CLOUD_DRIVE_BOOK = 5;
    public static final int LIMITS_TYPE_FREE = 0;
    public static final int LIMITS_TYPE_VIP = 1;
  }

  /**
   * Intended values of downloadCheck; the getter returns a plain int, so the server value is not
   * checked against this set.
   */
  @IntDef(value = {
      DOWNLOAD_STATUS_NOT_DOWNLOADABLE,
      DOWNLOAD_STATUS_DOWNLOAD_FULL_BOOK,
      DOWNLOAD_STATUS_SHOW_CHOOSE_DIALOG,
  })
  public @interface DownloadStatus {

  }

  public static final int DOWNLOAD_STATUS_NOT_DOWNLOADABLE = 0;
  public static final int DOWNLOAD_STATUS_DOWNLOAD_FULL_BOOK = 1;
  public static final int DOWNLOAD_STATUS_SHOW_CHOOSE_DIALOG = 2;

  /**
   * @see DownloadStatus
   */
  private int downloadCheck;
  /**
   * May be null after parsing; getDownloadList covers that case.
   */
  private List<DownloadInfo> downloadList;
  private String downloadCheckMsg;
  private String title;
  private String downloadAllTips;

  public @NonNull
  String getDownloadAllTips() {
    return this.downloadAllTips == null ? "" : this.downloadAllTips;
  }

  public int getDownloadCheck() {
    return this.downloadCheck;
  }

  public @NonNull
  String getDownloadCheckMsg() {
    return this.downloadCheckMsg == null ? "" : this.downloadCheckMsg;
  }

  public @NonNull
  List<DownloadInfo> getDownloadList() {
    // A fresh empty list is returned on each call when none was parsed, so items added to it are
    // not kept.
    return this.downloadList == null ? new ArrayList<>() : this.downloadList;
  }

  public @NonNull
  String getTitle() {
    return this.title == null ? "" : this.title;
  }

  public void setDownloadAllTips(String downloadAllTips) {
    this.downloadAllTips = downloadAllTips;
  }

  public void setDownloadCheck(int downloadCheck) {
    this.downloadCheck = downloadCheck;
  }

  public void setDownloadCheckMsg(String downloadCheckMsg) {
    this.downloadCheckMsg = downloadCheckMsg;
  }

  public void setDownloadList(List<DownloadInfo> downloadInfoList) {
    this.downloadList = downloadInfoList;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
