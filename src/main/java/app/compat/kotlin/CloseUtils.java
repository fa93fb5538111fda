/*
 * Closes an AutoCloseable that may be null. When a cause is already in flight, a failure from
 * close is attached to that cause as a suppressed exception, so the first error is not replaced.
 */
package app.compat.kotlin;

import kotlin.ExceptionsKt;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.Nullable;

public final class CloseUtils  {
   @PublishedApi
   @SinceKotlin(
      version = "1.2"
   )
   public static final void closeSafely(@Nullable AutoCloseable $this$closeSafely, @Nullable Throwable cause) {
      try {
         if ($this$closeSafely == null) {
            return;
         }

         // With no cause, a failure from close reaches the caller unchanged through rethrow.
         if (cause == null) {
            $this$closeSafely.close();
         } else {
            try {
               $this$closeSafely.close();
            } catch (Throwable closeException) {
               ExceptionsKt.addSuppressed(cause, closeException);
            }
         }
      } catch (Throwable thrown) {
         // The outer catch lets checked exceptions from close escape without a throws clause.
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable, checked or not, without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
