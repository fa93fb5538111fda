/*
 * A two-argument Kotlin function that ignores both of its arguments and always returns false.
 */
package app.descriptor;

import kotlin.jvm.functions.Function2;

public final class DescriptorPredicate implements Function2 {

   @Override
   public final Object invoke(Object first, Object second) {
      return Boolean.FALSE;
   }
}
