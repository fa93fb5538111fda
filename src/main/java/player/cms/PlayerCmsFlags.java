/*
 * Holds six player config flags, each a Kotlin Lazy wrapping one of the switch suppliers in this
 * package. A static getter unboxes each flag. The supplier runs on the first getter call, and its
 * boxed Boolean is cached for the life of the process.
 */
package player.cms;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;

public final class PlayerCmsFlags {
   @NotNull
   public static final PlayerCmsFlags INSTANCE = new PlayerCmsFlags();
   /**
    * LazyKt.lazy defaults to synchronized initialisation, so each supplier runs once even under
    * concurrent first reads. A config change after that first read is not seen.
    */
   @NotNull
   private static final Lazy dolbyBgSurfaceNullFlag = LazyKt.lazy(new DolbyBgSurfaceNullSwitch());
   @NotNull
   private static final Lazy lazyUiLayersFlag = LazyKt.lazy(new LazyUiLayersSwitch());
   @NotNull
   private static final Lazy earlyPrepareVideoViewFlag = LazyKt.lazy(new EarlyPrepareVideoViewSwitch());
   @NotNull
   private static final Lazy earlyPrepareStreamInfoFlag = LazyKt.lazy(new EarlyPrepareStreamInfoSwitch());
   @NotNull
   private static final Lazy earlyPrepareDecideAlignFlag = LazyKt.lazy(new EarlyPrepareDecideAlignSwitch());
   @NotNull
   private static final Lazy apolloLoadCoroutineOptFlag = LazyKt.lazy(new ApolloLoadCoroutineOptSwitch());

   public static boolean isApolloLoadCoroutineOptEnabled() {
      return (Boolean)apolloLoadCoroutineOptFlag.getValue();
   }

   public static boolean isDolbyBgSurfaceNullEnabled() {
      return (Boolean)dolbyBgSurfaceNullFlag.getValue();
   }

   public static boolean isEarlyPrepareDecideAlignEnabled() {
      return (Boolean)earlyPrepareDecideAlignFlag.getValue();
   }

   public static boolean isEarlyPrepareStreamInfoEnabled() {
      return (Boolean)earlyPrepareStreamInfoFlag.getValue();
   }

   public static boolean isEarlyPrepareVideoViewEnabled() {
      return (Boolean)earlyPrepareVideoViewFlag.getValue();
   }

   public static boolean isLazyUiLayersEnabled() {
      return (Boolean)lazyUiLayersFlag.getValue();
   }
}
