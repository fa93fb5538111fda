/*
 * Measures Flutter page render times from the moment the listener is built and reports them as
 * stat events. recordFirstFrame and recordSecondFrame stamp the wall-clock time and post reports
 * to the background thread. Each report reads the deep link from the route JSON given to
 * setRouteJson. reportDetail sends one combined report per listener, with t1 and t2 measured from
 * creation. Without route JSON, the deep link is null and the detail report sends nothing.
 */
package com.alrivik.feature.flutter;

import com.bririlin.flutter.NewFlutterImp;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.startup.trace.TraceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import org.json.JSONObject;

import app.deeplink.DeepLink;
import app.deeplink.DeeplinkParser;
import renderstat.RenderStat;
import renderstat.RenderStatRecorder;

public class FlutterRenderListener implements NewFlutterImp.RenderListenerRef {

  /**
   * Wall-clock start for every duration below.
   */
  private final long createTime;
  private String routeJson;
  private String statJson;
  /**
   * Lets only the first reportDetail call post a report.
   */
  private boolean reported = false;

  private long firstFrameTime;
  /**
   * Both stay zero until the matching record call runs; reportT1T3Detail relies on that to skip
   * t2.
   */
  private long secondFrameTime;

  private RenderStatRecorder statRecorder;

  FlutterRenderListener() {
    createTime = System.currentTimeMillis();
    statRecorder = new RenderStatRecorder();
  }

  public void setRouteJson(String routeJson) {
    this.routeJson = routeJson;
  }

  public void recordFirstFrame() {
    firstFrameTime = System.currentTimeMillis();
    // For example, creation at 1000 and first frame at 1300 gives 300 ms for the first-frame stat,
    // while the trace receives the raw start and frame times.
    long duration = firstFrameTime - createTime;
    ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
      String deepLink = parseDeepLink();
      RenderStat.statFirstFrame(duration, deepLink);
      long userMs = firstFrameTime;
      TraceUtil.recordPageRender(deepLink, createTime, userMs, null);
    });
  }

  public void recordSecondFrame(String stat) {
    secondFrameTime = System.currentTimeMillis();
    statJson = stat;
    long duration = secondFrameTime - createTime;
    // The recorder gets the stat on the calling thread, while the t2 event is posted to the
    // background.
    statRecorder.record(parseDeepLink(), statJson);
    ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> reportRenderTime(this, duration));
  }

  public void reportDetail() {
    if (reported) {
      return;
    }
    reported = true;
    ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
      @Override
      public void run() {
        reportT1T3Detail(FlutterRenderListener.this);
      }
    });
  }

  private String parseDeepLink() {
    String deepLink = null;
    try {
      // Any failure, such as no route JSON, bad JSON or a missing deep_link key, leaves the result
      // null.
      deepLink = new JSONObject(routeJson).getString("deep_link");
    } catch (Exception e) {
    }
    return deepLink;
  }

  public static void reportRenderTime(FlutterRenderListener listener, long duration) {
    String deepLink = listener.parseDeepLink();

    HashMap<String, String> params = new HashMap<>();
    // Sends the duration as "time" along with the deep link; a null deep link is still put into
    // the map.
    params.put("ev_ct", "flutter_ct");
    params.put("time", String.valueOf(duration));
    params.put("deeplink", deepLink);
    StatAgent.statEvent(null, 19999, "flutter_t2", null, null, null, params);
  }

  static void reportT1T3Detail(FlutterRenderListener listener) {
    long startTime = listener.createTime;
    // Without route JSON, or when the deep link is missing or the parser rejects it, nothing is
    // sent.
    if (listener.routeJson != null) {
      try {
        String deepLink = listener.parseDeepLink();
        if (deepLink == null) {
          return;
        }
        DeepLink deepLinkActualR = DeeplinkParser.INSTANCE.parse(deepLink);
        if (deepLinkActualR == null) {
          return;
        }
        JSONObject statsJson;
        // A stat string from the second frame is reused minus its timeStat entry. Otherwise a
        // minimal object names the page as bizName_pagePath, with fixed version fields.
        if (listener.statJson != null) {
          statsJson = new JSONObject(listener.statJson);
          if (statsJson.has("timeStat")) {
            statsJson.remove("timeStat");
          }
        } else {
          String route = deepLinkActualR.getBizName() + "_" + deepLinkActualR.getPagePath();
          statsJson = new JSONObject();
          statsJson.put("page", route);
          statsJson.put("bizVer", "0.0.0.0");
          statsJson.put("frameworkVer", "v1.7.8+hotfix.3");
        }

        HashMap<String, String> statsMap = new HashMap<>();
        statsMap.put("c4", "1");
        long t1 = listener.firstFrameTime - startTime;
        statsMap.put("w_t1", String.valueOf(t1));
        long t2 = listener.secondFrameTime - startTime;
        // t2 is sent only when a second frame was recorded after creation. It is raised to at
        // least t1, so t1 = 300 and t2 = 250 give w_t2 = 300, and the same value goes into w_ins.
        if (t2 > 0) {
          t2 = Math.max(t1, t2);
          statsMap.put("w_t2", String.valueOf(t2));
          statsMap.put("w_ins", String.valueOf(t2));
        }

        // Any exception while building this report drops it without notice.
        RenderStat.statDetail("t1t3detail", statsJson, statsMap);
      } catch (Exception e) {
        // ignore
      }
    }
  }

}
