package com.alrivik.feature.study.main.resultpage;

import org.json.JSONObject;

import algorithm.AlgorithmResult2;
import resultlist.ResultListProvider;
import scansession.ScanSession;

/**
 * The web result page of a camera OCR scan as the scan flow sees it: which group of pictures it
 * shows, the per-picture results it caches and hands to the page, the page's finished and PDF
 * editing states, and the events the native side posts to it.
 */
public interface ResultPageCallback {

    void setPageTag(String tag);

    void setCallback(ScanSession session);

    void handleIndex(int index);

    void destroy();

    void reset(String groupId);

    boolean isFinished();

    void setFinished(boolean finished);

    boolean isPdfEditing();

    void setPdfEditing(boolean pdfEditing);

    void onPageFailed(int index, String from);

    void onPageSwap(int oldIndex, int newIndex);

    void onRefresh();

    void onLoadPicture(String content);

    void postPdfPath(String filePath);

    void postTextEvent(String content);

    void postUrlEvent(String url);

    void exitFullScreen();

    void onLayoutChanged();

    void setExpectedCount(int count);

    void setGroupId(String groupId);

    String getGroupId();

    void setReadyListener(WebResultJsEventHelper.ReadyListener listener);

    void setResultSource(ResultListProvider resultSource);

    ResultListProvider getResultSource();

    void setLoader(WebResultJsEventHelper.PageLoader loader);

    void setWebViewId(int webViewId);

    void setIndexFormatter(WebResultJsEventHelper.IndexFormatter formatter);

    /** Caches the result of picture {@code index} with its status (0 done, 1 running, 2 failed). */
    void setCacheResult(int index, String biz, int status, AlgorithmResult2 result, JSONObject glueData);

    JSONObject getLastResultJson();

    void handleJsonMessage(JSONObject data);

    void addCacheData(JSONObject json);

    void onCacheStatusChanged(int count, int status, boolean updateAll, String from);
}
