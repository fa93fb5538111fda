/*
 * Provides one AudioBinderInterface for the process through a Kotlin lazy delegate built from
 * AddMorePageData; the value is created on the first getInstance call and reused after that.
 */
package binder;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class ServiceLocator {
   @NotNull
   private static final Lazy lazyInstance$delegate = LazyKt.lazy(new AddMorePageData());

   @NotNull
   public static final AudioBinderInterface getInstance() {
      // The delegate's getValue returns Object, so the cast is needed.
      return (AudioBinderInterface)lazyInstance$delegate.getValue();
   }
}
