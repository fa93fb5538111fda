/*
 * Single-method contract exposing a ReaderBridge to whoever holds the implementer.
 */
package com.norveza.novel.platform.reader.setting;

import lx.ReaderBridge;

public interface SettingBridgeProvider {
  ReaderBridge getSettingBridge();
}
