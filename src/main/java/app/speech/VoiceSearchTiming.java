/*
 * Records voice search timestamps in static volatile fields and reports durations through
 * StatAgent. markAsrStart feeds reportAsrCost. onResult or markAsrResult arms reportAsrToShow,
 * which reports once and then disarms. The record-end handlers only store a time that
 * getRecordEndTime reads back.
 */
package app.speech;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.webwindow.WebWindowConstants;

import java.util.HashMap;

import app.camera.contract.StrUtil;
import app.camera.contract.StatEvent;

public class VoiceSearchTiming {
   private static volatile long asrResultTime;
   private static volatile boolean asrResultReady;
   private static volatile long asrStartTime;
   private static volatile long recordEndTime;

   public static void markAsrStart() {
      asrStartTime = System.currentTimeMillis();
   }

   public static void markAsrResult(long tAsrResult) {
      asrResultTime = tAsrResult;
      asrResultReady = true;
   }

   public static void reportAsrCost() {
      HashMap<String, String> args = new HashMap<>();
      // Elapsed milliseconds since the last markAsrStart; for example, a start at 1000 and a
      // report at 1800 sends "800".
      args.put("cost_time", System.currentTimeMillis() - asrStartTime + "");
      args.put("qk_asr", EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel() ? "1" : "0");
      StatAgent.onEvent(19999, WebWindowConstants.ASR_COST_EVENT, args);
   }

   public static void reportAsrToShow() {
      // Needs both a positive time and the ready flag, so a second call after the reset sends
      // nothing until the next result is marked.
      if (asrResultTime > 0 && asrResultReady) {
         HashMap<String, String> args = new HashMap<>();
         args.put("qk_asr_to_show", String.valueOf(System.currentTimeMillis() - asrResultTime));
         args.put("qk_asr", EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel() ? "1" : "0");
         StatAgent.onEvent(19999, StatEvent.ofBasic("", "qk_asr_to_search", StrUtil.concat3("0", "0", "0")), args);
         // Resetting both fields means each marked result is reported at most once.
         asrResultTime = 0;
         asrResultReady = false;
      }
   }

   /** The user stopped the recording. */
   public static void onRecordStop() {
      recordEndTime = System.currentTimeMillis();
   }

   /** The recording ended by itself (the engine heard the end of speech). */
   public static void onRecordEnd() {
      recordEndTime = System.currentTimeMillis();
   }

   /** The final result arrived: marks it for {@link #reportAsrToShow()}. */
   public static void onResult() {
      markAsrResult(System.currentTimeMillis());
   }

   /** When the last recording ended, 0 if none has. */
   public static long getRecordEndTime() {
      return recordEndTime;
   }
}
