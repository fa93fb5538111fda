/*
 * Reports speech input statistics through StatAgent. The open, permission and result reporters
 * share buildParams, which turns an event code and an engine flag into an "entry" value plus the
 * "qk_asr" model flag. reportFinish instead attaches "finish" and "qk_asr" to an existing page.
 */
package app.speech;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.PageInfo;

public class SpeechStats {
   /**
    * Maps the inputs to entry as follows: event 0 gives "0" with a valid engine and "1" without;
    * event 1 gives "2" whatever the flag; any other value, such as 5 or -1, gives "3". It returns
    * a new mutable map so that callers can add keys.
    */
   private static Map<String, String> buildParams(int event, boolean engineValid) {
      String e;
      if (event == 0) {
         if (engineValid) {
            e = "0";
         } else {
            e = "1";
         }
      } else if (event == 1) {
         e = "2";
      } else {
         e = "3";
      }

      HashMap<String, String> args = new HashMap<>();
      args.put("entry", e);
      args.put("qk_asr", EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel() ? "1" : "0");
      return args;
   }

   public static void reportResult(int event, boolean engineValid, int errorCode, String asrResult) {
      Map<String, String> args = buildParams(event, engineValid);
      args.put("code", String.valueOf(errorCode));
      // The recognized text is sent only on success (errorCode 0); failures carry just the code.
      if (errorCode == 0) {
         args.put("asrResult", asrResult);
      }

      StatAgent.onEvent(19999, SpeechStatKeys.asrNativeSpeech, args);
   }

   public static void reportFinish(PageInfo pageInfo, String where) {
      // A null pageInfo makes the call do nothing.
      if (pageInfo != null) {
         HashMap<String, String> args = new HashMap<>();
         args.put("finish", where);
         args.put("qk_asr", EvoVoiceSearchConfigHelper.INSTANCE.isDefaultAsrModel() ? "1" : "0");
         StatAgent.updatePageArgs(pageInfo, args);
      }
   }

   public static void reportOpenSpeech(int entry, boolean engineValid) {
      StatAgent.onEvent(19999, SpeechStatKeys.openSpeech, buildParams(entry, engineValid));
   }

   public static void reportPermissionConfirm(int position, boolean engineValid) {
      StatAgent.onEvent(19999, SpeechStatKeys.permissionPopConfirm, buildParams(position, engineValid));
   }

   public static void reportPermissionShow(int entry, boolean engineValid) {
      StatAgent.onEvent(19999, SpeechStatKeys.permissionPopShow, buildParams(entry, engineValid));
   }
}
