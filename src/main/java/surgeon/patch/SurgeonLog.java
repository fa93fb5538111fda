/*
 * Writes error messages with their stack traces to the Android log under the tag "surgeon".
 */
package surgeon.patch;

import android.util.Log;

public class SurgeonLog {

   public static void logError(String msg, Throwable tr) {
       Log.e("surgeon", msg, tr);
   }

}
