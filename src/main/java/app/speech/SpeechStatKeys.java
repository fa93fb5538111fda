/*
 * Defines the home speech page stat events, each built from a page name, an event name and a
 * three-part key joined by StrUtil.concat3. All but speechInputReopen are final and share one key
 * plus a "home_speech" argument. speechInputReopen is built with ofBasic and a key made from its
 * own event parts.
 */
package app.speech;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class SpeechStatKeys {
   public static StatEvent speechInputReopen = StatEvent.ofBasic("Page_home_speech", "speech_input-reopen_speech", StrUtil.concat3("12248067", "speech_input", "reopen_speech"));
   public static final StatEvent openSpeech = StatEvent.ofWithArg("Page_home_speech", "open_speech", StrUtil.concat3("12248067", "0", "0"), "home_speech");
   public static final StatEvent permissionPopShow = StatEvent.ofWithArg("Page_home_speech", "permission_pop_show", StrUtil.concat3("12248067", "0", "0"), "home_speech");
   public static final StatEvent permissionPopConfirm = StatEvent.ofWithArg("Page_home_speech", "permission_pop_confirm", StrUtil.concat3("12248067", "0", "0"), "home_speech");
   public static final StatEvent asrNativeSpeech = StatEvent.ofWithArg("Page_home_speech", "asr_native_speech", StrUtil.concat3("12248067", "0", "0"), "home_speech");
}
