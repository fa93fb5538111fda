/*
 * Contract the editor uses to reach its host. It covers saving and updating images, leaving or
 * finishing editing, supplying watermark, caption and filter template lists, localized text and
 * ids, and reporting analytics events and toasts.
 */
package com.veltatix.editor;

import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.caption.bean.CaptionData;
import com.veltatix.editor.caption.bean.WaterMarkData;
import com.veltatix.editor.filter.bean.FilterTemplateData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface EditorCallback {

    void saveImages(List<ImageInfo> list, int ratio, Map<String, String> map);

    void updateImageList(List<ImageInfo> list, List<ImageInfo> ipList, int maxImageNumber, int minImageNumber);

    void exitEditor();

    void refresh();

    boolean isEditing();

    void showToast(String pString);

    void finishEditing();

    List<WaterMarkData> getWaterMarks();

    List<CaptionData> getCaptions();

    List<FilterTemplateData> getFilterTemplates();

    void reportPageEvent(String value, String key, Map<String, String> map);

    String getLocalizedText(String pString);

    /**
     * Read by DelegatingEditorCallback.setCallback to seed EngineContext's current id right after
     * a host is installed.
     */
    String getCurrentId();

    void reportEvent(String pString1, String pString2, String s1, Map<String, String> stringStringHashMap);

    /**
     * Takes a concrete HashMap, unlike the other report methods, which accept any Map.
     */
    void reportEventWithParams(String pString, HashMap<String, String> stringStringHashMap);

    void reportEventWithCategory(String pString1, String pString2, String s1, Map<String, String> stringStringHashMap);

    String getEditSource();
}
