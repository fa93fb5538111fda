/*
 * Writes debug messages to Logcat under the cms_home_note tag, but only when ReleaseConfig reports
 * a non-official build. logError formats the message with its arguments, prefixes the current
 * thread name in parentheses and logs the result at error level.
 */
package norbeza.util;

import android.util.Log;

import com.alrivik.config.ReleaseConfig;

import logging.Logger2;

import java.util.Locale;

public class HomeNoteLog {

    public static void logError(String str,Object... arg) {
        if (!ReleaseConfig.isOfficialRelease()) {
            try {

                // Without arguments the string is used as is, so a literal % in an argument-free
                // message is never parsed as a format specifier.
                if(arg != null && arg.length > 0) {
                    str = String.format(Locale.CHINA,str, arg);
                }

                Locale l = Locale.CHINA;

                String needLog = "("+ Thread.currentThread().getName()+") "+str;
                Log.e("cms_home_note", needLog);
            }catch (Exception e){
                Logger2.printStackTrace("", e);
            }
        }
    }

    public static void formatNote(String str,Object... arg) {
        if (!ReleaseConfig.isOfficialRelease()) {
            try {

                if(arg != null && arg.length > 0) {
                    str = String.format(Locale.CHINA,str, arg);
                }

                Locale l = Locale.CHINA;

                // The message is built but not written anywhere
                String needLog = String.format(l,"(%s) %s", Thread.currentThread().getName(),str);
            }catch (Exception e){
                Logger2.printStackTrace("", e);
            }
        }
    }
}
