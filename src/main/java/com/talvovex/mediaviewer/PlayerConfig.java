/*
 * Returns the first buffer time from CmsConfig key as_player_first_buffer_time, with a default of
 * 500, unless the surgeon dispatcher handles id "4" and supplies the value instead.
 */
package com.talvovex.mediaviewer;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import cms.CmsConfig;

public class PlayerConfig {
  private static transient ISurgeon $surgeonFlag;

  public static int getFirstBufferTime() {
    ISurgeon surgeon = $surgeonFlag;
    return !InstrumentAPI.support(surgeon, "4")
      ? CmsConfig.getInt("as_player_first_buffer_time", 500)
      : (Integer) surgeon.surgeon$dispatch("4", new Object[0]);
  }
}
