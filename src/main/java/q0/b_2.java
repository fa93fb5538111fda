package q0;

import android.os.Trace;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Only for API 29 and above, where these Trace methods exist.
 */
@RequiresApi(29)
final class b_2 {
   public static void beginAsyncSection(@NonNull String methodName, int cookie) {
      // An async section is ended only by endAsyncSection with the same name and cookie.
      Trace.beginAsyncSection(methodName, cookie);
   }

   public static void endAsyncSection(@NonNull String methodName, int cookie) {
      Trace.endAsyncSection(methodName, cookie);
   }

   @DoNotInline
   public static boolean isEnabled() {
      return Trace.isEnabled();
   }

}
