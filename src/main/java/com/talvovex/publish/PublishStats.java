/*
 * Static logging helpers for the publisher page and its information panel, each sending one
 * exposure, click or custom event through StatAgent. Every helper starts from commonParams, which
 * supplies the shared ev_ct entry, copies it into a new map and adds its own fields. Events are
 * either kept in static StatEvent fields or built on each call with StatEvent.ofBasic and
 * StrUtil.concat4. logInfoPanelExpose and logInfoPanelExit share lastEnterTime to report the time
 * spent in the panel, so for a meaningful duration they must be called in that order.
 */
package com.talvovex.publish;

import android.os.SystemClock;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import util.StringUtils2;

import java.util.HashMap;

public class PublishStats {
  /**
   * Every method reads this into a local first. When InstrumentAPI.support accepts a method's id,
   * the method's arguments go to surgeon$dispatch with no this, since every method here is static,
   * and none of the local logging runs.
   */
  private static transient ISurgeon $surgeonFlag;
  //页面曝光
  private static StatEvent pageExposeEvent
    = StatEvent.ofBasic("Page_home_publisher", "page_expose",
    StrUtil.concat4("a2s0k", "publisher", "page", "expose"));
  //返回点击
  private static StatEvent returnClickEvent
    = StatEvent.ofBasic("Page_home_publisher", "publisher_return_click",
    StrUtil.concat4("a2s0k", "publisher", "return", "click"));
  //替换点击
  private static StatEvent replaceClickEvent
    = StatEvent.ofBasic("Page_home_publisher", "publisher_replace_click",
    StrUtil.concat4("a2s0k", "publisher", "replace", "click"));
  //大图点击
  private static StatEvent largeImageClickEvent
    = StatEvent.ofBasic("Page_home_publisher", "publisher_view_large_image_click",
    StrUtil.concat4("a2s0k", "publisher", "image", "click"));
  //标题点击
  private static StatEvent titleClickEvent
    = StatEvent.ofBasic("Page_home_publisher", "publisher_title_click",
    StrUtil.concat4("a2s0k", "publisher", "title", "click"));
  //简介点击事件
  private static StatEvent textClickEvent
    = StatEvent.ofBasic("Page_home_publisher", "publisher_text_click",
    StrUtil.concat4("a2s0k", "publisher", "text", "click"));
  //点击原作写评论
  private static StatEvent commentOnOriginalClickEvent
    = StatEvent.ofBasic("Page_home_publisher", "comment_on_original_work_click",
    StrUtil.concat4("a2s0k", "publisher", "comment_on_original_work", "click"));
  //点击发布按钮
  private static StatEvent publishClickEvent
    = StatEvent.ofBasic("Page_home_publisher", "publish_click",
    StrUtil.concat4("a2s0k", "publisher", "publish_btn", "click"));

  /**
   * Uptime in milliseconds at the most recent logInfoPanelExpose, shared by all callers. It starts
   * at 0, so an exit logged before any expose reports the full uptime value. A second expose
   * before an exit overwrites the earlier start.
   */
  private static long lastEnterTime = 0L;

  /**
   * Logs the page exposure with create_way, record_id and enter_from. Only whether createWay is
   * null matters: null gives "ai_generate", and any other value, even "" or "foo", gives
   * "template". The createWay string itself is never recorded.
   */
  public static void logPublishExpose(String from, String createWay, String recordId) {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "2")) {
      HashMap<String, String> params = new HashMap(commonParams());
      String createWayValue;
      if (createWay == null) {
        createWayValue = "ai_generate";
      } else {
        createWayValue = "template";
      }

      params.put("create_way", createWayValue);
      // HashMap accepts null values, so a null recordId or from is stored as an entry with a null
      // value rather than left out.
      params.put("record_id", recordId);
      params.put("enter_from", from);
      StatAgent.onExpose(pageExposeEvent, params);
    } else {
      surgeon.surgeon$dispatch("2", new Object[]{from, createWay, recordId});
    }
  }

  /**
   * This helper and the click helpers down to logCommentClick send only the common parameters.
   * They differ only in the static event they pass and in their dispatch id, "3" through "8".
   */
  public static void logReturnClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "3")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(returnClickEvent, params);
    } else {
      surgeon.surgeon$dispatch("3", new Object[0]);
    }
  }

  public static void logReplaceClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "4")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(replaceClickEvent, params);
    } else {
      surgeon.surgeon$dispatch("4", new Object[0]);
    }
  }

  public static void logImageClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "5")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(largeImageClickEvent, params);
    } else {
      surgeon.surgeon$dispatch("5", new Object[0]);
    }
  }

  public static void logTitleClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "6")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(titleClickEvent, params);
    } else {
      surgeon.surgeon$dispatch("6", new Object[0]);
    }
  }

  public static void logTextClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "7")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(textClickEvent, params);
    } else {
      surgeon.surgeon$dispatch("7", new Object[0]);
    }
  }

  public static void logCommentClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "8")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(commentOnOriginalClickEvent, params);
    } else {
      surgeon.surgeon$dispatch("8", new Object[0]);
    }
  }

  /**
   * Logs the publish button click, copying is_comment, times, file_type and enter_from exactly as
   * given, nulls included.
   */
  public static void logPublishClick(
    String isComment, String times, String fileType
    , String enterFrom, String actCode, String actName) {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "9")) {
      HashMap<String, String> params = new HashMap(commonParams());
      params.put("is_comment", isComment);
      params.put("times", times);
      params.put("file_type", fileType);
      params.put("enter_from", enterFrom);
      // The activity fields are added as a pair only when actCode is non-empty according to
      // StringUtils2.isNotEmpty. actName is then stored whatever it holds. With an empty actCode
      // neither key appears, even if actName is set.
      if (StringUtils2.isNotEmpty(actCode)) {
        params.put("act_code", actCode);
        params.put("act_name", actName);
      }

      StatAgent.onClick(publishClickEvent, params);
    } else {
      surgeon.surgeon$dispatch("9", new Object[]{isComment, times, fileType, enterFrom, actCode, actName});
    }
  }

  /**
   * Builds a new map on each call with ev_ct set to ai_mobile_pic, the entry shared by every event
   * here. Under dispatch id "1" the dispatcher's map is returned instead, and callers copy that
   * map.
   */
  private static HashMap<String, String> commonParams() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "1")) {
      HashMap<String, String> params = new HashMap();
      params.put("ev_ct", "ai_mobile_pic");
      return params;
    } else {
      return (HashMap)surgeon.surgeon$dispatch("1", new Object[0]);
    }
  }

  /**
   * From here on, each helper builds its StatEvent on every call instead of keeping it in a static
   * field. The arguments follow the same pattern as the fields above: page, event name, then four
   * concat4 parts.
   */
  public static void logActivityClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "10")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(StatEvent.ofBasic("Page_home_publisher", "activity_click",
        StrUtil.concat4("a2s0k", "publisher", "activity", "click")), params);
    } else {
      surgeon.surgeon$dispatch("10", new Object[0]);
    }
  }

  public static void logActivityPanelExpose() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "11")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onExpose(StatEvent.ofBasic("Page_home_publisher", "activity_panel_expose",
        StrUtil.concat4("a2s0k", "publisher", "activity_panel", "expose")), params);
    } else {
      surgeon.surgeon$dispatch("11", new Object[0]);
    }
  }

  public static void logActivityPanelClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "12")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(StatEvent.ofBasic("Page_home_publisher", "activity_panel_click",
        StrUtil.concat4("a2s0k", "publisher", "activity_panel", "click")), params);
    } else {
      surgeon.surgeon$dispatch("12", new Object[0]);
    }
  }

  public static void logCreateInfoClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "13")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(StatEvent.ofBasic("Page_home_publisher"
        , "publisher_create_information_click"
        , StrUtil.concat4("a2s0k", "publisher", "create_information_expand", "click")), params);
    } else {
      surgeon.surgeon$dispatch("13", new Object[0]);
    }
  }

  public static void logReferencePictureClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "14")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(StatEvent.ofBasic("Page_home_publisher", "publisher_reference_picture_btn_click",
        StrUtil.concat4("a2s0k", "publisher", "reference_picture_btn", "click")), params);
    } else {
      surgeon.surgeon$dispatch("14", new Object[0]);
    }
  }

  public static void logAllowDownloadClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "15")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(StatEvent.ofBasic("Page_home_publisher", "allow_download_click",
        StrUtil.concat4("a2s0k", "publisher", "allow_download", "click")), params);
    } else {
      surgeon.surgeon$dispatch("15", new Object[0]);
    }
  }

  /**
   * Records the panel start time before logging, so logInfoPanelExit can measure from this moment.
   * When id "16" is dispatched, lastEnterTime is not changed.
   */
  public static void logInfoPanelExpose() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "16")) {
      lastEnterTime = SystemClock.uptimeMillis();
      HashMap params = new HashMap(commonParams());
      StatAgent.onExpose(StatEvent.ofBasic("Page_home_publisher_information_panel",
        "publisher_information_panel_expose",
        StrUtil.concat4("a2s0k", "publisher_information_panel", "page", "expose")), params);
    } else {
      surgeon.surgeon$dispatch("16", new Object[0]);
    }
  }

  public static void logInfoPanelExit() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "17")) {
      // The duration is now minus lastEnterTime in uptime milliseconds, sent as a decimal string.
      // For example, an expose at 120000 and an exit at 123500 give "3500". lastEnterTime is not
      // reset, so a later exit without a new expose measures from the same start.
      long now = SystemClock.uptimeMillis();
      HashMap params = new HashMap(commonParams());
      StatAgent.onCustomEvent("Page_home_publisher_information_panel", 2001, "0"
        , "", Long.toString(now - lastEnterTime)
        , StrUtil.concat4("a2s0k", "publisher_information_panel", "0", "0"), params);
    } else {
      surgeon.surgeon$dispatch("17", new Object[0]);
    }
  }

  /**
   * Unlike the publisher-page helpers, this helper and the two panel helpers above it report
   * against the Page_home_publisher_information_panel page.
   */
  public static void logConfirmInfoClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "18")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(StatEvent.ofBasic("Page_home_publisher_information_panel",
        "publisher_information_panel_confirm_click",
        StrUtil.concat4("a2s0k", "publisher_information_panel", "confirm", "click")), params);
    } else {
      surgeon.surgeon$dispatch("18", new Object[0]);
    }
  }

  /**
   * The cover and toast helpers from here on send only the common parameters, each under its own
   * event and dispatch id, "19" to "23".
   */
  public static void logEditCoverExpose() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "19")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onExpose(StatEvent.ofBasic("Page_home_publisher", "publisher_edit_cover_expose",
        StrUtil.concat4("a2s0k", "publisher", "edit_cover", "expose")), params);
    } else {
      surgeon.surgeon$dispatch("19", new Object[0]);
    }
  }

  public static void logEditCoverClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "20")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(StatEvent.ofBasic("Page_home_publisher", "publisher_edit_cover_click",
        StrUtil.concat4("a2s0k", "publisher", "edit_cover", "click")), params);
    } else {
      surgeon.surgeon$dispatch("20", new Object[0]);
    }
  }

  public static void logAddCoverExpose() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "21")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onExpose(StatEvent.ofBasic("Page_home_publisher", "publisher_add_cover_expose",
        StrUtil.concat4("a2s0k", "publisher", "add_cover", "expose")), params);
    } else {
      surgeon.surgeon$dispatch("21", new Object[0]);
    }
  }

  public static void logAddCoverClick() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "22")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onClick(StatEvent.ofBasic("Page_home_publisher", "publisher_add_cover_click",
        StrUtil.concat4("a2s0k", "publisher", "add_cover", "click")), params);
    } else {
      surgeon.surgeon$dispatch("22", new Object[0]);
    }
  }

  public static void logToastExpose() {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "23")) {
      HashMap params = new HashMap(commonParams());
      StatAgent.onExpose(StatEvent.ofBasic("Page_home_publisher", "preview_toast_expose",
        StrUtil.concat4("a2s0k", "publisher", "toast", "expose")), params);
    } else {
      surgeon.surgeon$dispatch("23", new Object[0]);
    }
  }
}
