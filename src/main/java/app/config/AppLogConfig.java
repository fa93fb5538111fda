/*
 * Creates one logging config in the static block and returns it from getConfig on the singleton;
 * the same block calls create a second time and passes that result to setDefault.
 */
package app.config;

import org.jetbrains.annotations.NotNull;

public final class AppLogConfig {
   @NotNull
   public static final AppLogConfig INSTANCE = new AppLogConfig();
   private static final logging.LogConfigs.Config config;

   public final logging.LogConfigs.Config getConfig() {
      return config;
   }

   static {
      config = logging.LogConfigs.Factory.create();
      logging.LogConfigs.Factory.setDefault(logging.LogConfigs.Factory.create());
   }
}
