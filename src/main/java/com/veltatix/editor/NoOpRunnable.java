/*
 * Runnable whose run method does nothing, usable wherever a Runnable is required.
 */
package com.veltatix.editor;

class NoOpRunnable implements Runnable {

  @Override
  public void run() {}
}
