/*
 * Declares caller preference constants for model preparation, a cache policy and a priority, as
 * source-only int annotations, plus a shared default instance.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Caller controls for model preparation. */
public final class PrepareOptions {

  @Retention(RetentionPolicy.SOURCE)
  public @interface Policy {
    int CACHE_FIRST = 0;
    int PREFER_CANDIDATE = 1;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface Priority {
    int NORMAL = 0;
    int HIGH = 1;
  }

  /**
   * DEFAULT is built by the no-argument constructor and shared by every caller that uses it.
   */
  public static final PrepareOptions DEFAULT = new PrepareOptions();

}
