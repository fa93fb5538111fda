/*
 * Default PlayerListener in which every callback does nothing unless the static $surgeonFlag
 * dispatcher supports that callback's id. In that case the call and its arguments, with this
 * first, go to surgeon$dispatch. Subclasses can therefore override only the callbacks they need
 * and get silent no-ops for the rest.
 */
package com.talvovex.player;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PlayerListenerAdapter implements PlayerListener {
  /**
   * Shared by all instances. Each method reads it once into a local before the check and the
   * dispatch, so both steps see the same reference.
   */
  private static transient ISurgeon $surgeonFlag;

  @Override
  public void onPrepare() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1")) {
      surgeon.surgeon$dispatch("1", new Object[]{this});
    }
  }

  @Override
  public void onComplete(boolean userAction) {
    ISurgeon surgeon = $surgeonFlag;
    // Ids do not follow declaration order: onComplete uses "6", onError "8", onProgress "7",
    // onStop "5", and the three buffering callbacks use "9" to "11".
    if (InstrumentAPI.support(surgeon, "6")) {
      surgeon.surgeon$dispatch("6", new Object[]{this, userAction});
    }
  }

  @Override
  public void onError(Integer code, String error) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "8")) {
      surgeon.surgeon$dispatch("8", new Object[]{this, code, error});
    }
  }

  @Override
  public void onPause() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "3")) {
      surgeon.surgeon$dispatch("3", new Object[]{this});
    }
  }

  @Override
  public void onStart() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2")) {
      surgeon.surgeon$dispatch("2", new Object[]{this});
    }
  }

  @Override
  public void onBufferStart() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "9")) {
      surgeon.surgeon$dispatch("9", new Object[]{this});
    }
  }

  @Override
  public void onBufferEnd() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "10")) {
      surgeon.surgeon$dispatch("10", new Object[]{this});
    }
  }

  @Override
  public void onBuffering(int bufferedScale) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "11")) {
      surgeon.surgeon$dispatch("11", new Object[]{this, bufferedScale});
    }
  }

  @Override
  public void onProgress(int progressScale, long progress) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "7")) {
      surgeon.surgeon$dispatch("7", new Object[]{this, progressScale, progress});
    }
  }

  @Override
  public void onStop() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "5")) {
      surgeon.surgeon$dispatch("5", new Object[]{this});
    }
  }
}
