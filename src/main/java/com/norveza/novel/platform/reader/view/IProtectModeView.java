package com.norveza.novel.platform.reader.view;

/**
 * Type under which the reader hands out its eye-protection layer (see ReaderSdkBridge's
 * createProtectView).
 */
public interface IProtectModeView {
}
