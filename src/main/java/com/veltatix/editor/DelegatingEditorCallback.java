/*
 * Process-wide EditorCallback that forwards every interface call to a host callback installed
 * through setCallback. While none is set, void calls do nothing and queries return neutral values:
 * an empty string, false, or a new empty list. The single instance is created on first access to
 * the holder class.
 */
package com.veltatix.editor;

import com.veltatix.base.utils.LogUtils;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.caption.bean.CaptionData;
import com.veltatix.editor.caption.bean.WaterMarkData;
import com.veltatix.editor.filter.bean.FilterTemplateData;
import com.veltatix.engine.utils.EngineContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelegatingEditorCallback implements EditorCallback {
    /**
     * Holder-class idiom: the JVM initializes AnalyticsHolder, and with it the instance, once on
     * first access, without explicit locking.
     */
    public static DelegatingEditorCallback getInstance() {
        return AnalyticsHolder.instance;
    }
    /**
     * Host callback that receives forwarded calls; it is null until setCallback runs and can be
     * set back to null, after which calls fall back to defaults again.
     */
    private EditorCallback analyticsListener;
    private final LogUtils.OnLogListener logListener = new DefaultLogListener();

    @Override
    public void reportEvent(String pString1, String pString2, String s1, Map<String, String> stringStringHashMap) {
      if (analyticsListener != null) {
        analyticsListener.reportEvent(pString1, pString2, s1, stringStringHashMap);
      }
    }

    @Override
    public String getEditSource() {
      // Returns an empty string rather than null when no host is set, so callers always get a
      // non-null value.
      return analyticsListener != null ? analyticsListener.getEditSource() : "";
    }

    @Override
    public void updateImageList(
        List<ImageInfo> list,
        List<ImageInfo> ipList,
        int maxImageNumber,
        int minImageNumber
    ) {
      if (analyticsListener != null) {
        analyticsListener.updateImageList(list, ipList, maxImageNumber, minImageNumber);
      }
    }

  @Override
  public void finishEditing() {
      if (analyticsListener != null) {
        analyticsListener.finishEditing();
      }
  }

  @Override
  public boolean isEditing() {
    return analyticsListener != null ? analyticsListener.isEditing() : false;
  }

  @Override
  public List<WaterMarkData> getWaterMarks() {
    // A new empty list on each call rather than a shared one, so a caller that adds to it affects
    // no other caller.
    return analyticsListener != null ? analyticsListener.getWaterMarks() : new ArrayList<>();
  }

  @Override
  public List<FilterTemplateData> getFilterTemplates() {
    return analyticsListener != null ? analyticsListener.getFilterTemplates() : new ArrayList<>();
  }

  @Override
  public void refresh() {
      if (analyticsListener != null) {
        analyticsListener.refresh();
      }
  }

  @Override
  public void reportEventWithParams(String pString, HashMap<String, String> stringStringHashMap) {
      if (analyticsListener != null) {
        analyticsListener.reportEventWithParams(pString, stringStringHashMap);
      }
  }

  @Override
  public String getCurrentId() {
    return analyticsListener != null ? analyticsListener.getCurrentId() : "";
  }

  @Override
  public void exitEditor() {
      if (analyticsListener != null) {
        analyticsListener.exitEditor();
      }
  }

    @Override
    public void saveImages(List<ImageInfo> list, int ratio, Map<String, String> map) {
        if (analyticsListener != null) {
            analyticsListener.saveImages(list, ratio, map);
        }
    }

  @Override
  public void reportEventWithCategory(String pString1, String pString2, String s1, Map<String, String> stringStringHashMap) {
      if (analyticsListener != null)
        analyticsListener.reportEventWithCategory(pString1, pString2, s1, stringStringHashMap);
  }

  @Override
  public String getLocalizedText(String pString) {
    return analyticsListener != null ? analyticsListener.getLocalizedText(pString) : "";
  }

  @Override
  public List<CaptionData> getCaptions() {
    return analyticsListener != null ? analyticsListener.getCaptions() : new ArrayList<>();
  }

  @Override
  public void reportPageEvent(String value, String key, Map<String, String> map) {
      if (analyticsListener != null) {
        analyticsListener.reportPageEvent(value, key, map);
      }
  }

    /**
     * Installing a callback also switches LogUtils output off and copies the host's current id
     * into EngineContext. The id is read through the singleton, which after the assignment above
     * already delegates to the new callback. Passing null detaches the host and sets the id to an
     * empty string.
     */
    public void setCallback(EditorCallback analyticsListener) {
        this.analyticsListener = analyticsListener;
        LogUtils.getConfig().setLogSwitch(false);
    EngineContext.setCurrentId(AnalyticsHolder.instance.getCurrentId());
    }

  @Override
  public void showToast(String pString) {
    if (analyticsListener != null) {
      analyticsListener.showToast(pString);
    }
  }

  /**
   * Loaded only when getInstance first reads it, which delays creating the singleton until then.
   */
  static final class AnalyticsHolder {
        static final DelegatingEditorCallback instance = new DelegatingEditorCallback();
    }
}
