/*
 * Reports availability as true unless DalmeRiaConfig.serverEnvType equals 1, and takes activity
 * straight from ReleaseConfig.isUnofficialRelease.
 */
package app.novel.bridge;

import com.alrivik.config.ReleaseConfig;

import app.info.StateChecker;

public class ReleaseFlagProvider implements StateChecker {
   @Override
   public boolean isAvailable() {
      return DalmeRiaConfig.serverEnvType != 1;
   }

   @Override
   public boolean isActive() {
      return ReleaseConfig.isUnofficialRelease();
   }
}
