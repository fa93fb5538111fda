package com.uc.application.novel.sdcard;

import java.io.File;

/**
 * Decides which files and folders the sdcard import lists and scans (see NovelSdcardFileFilter).
 */
public interface NovelFileFilter {

    boolean accept(File file);
}
