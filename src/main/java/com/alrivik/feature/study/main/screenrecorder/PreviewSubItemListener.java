package com.alrivik.feature.study.main.screenrecorder;

/**
 * Hears the sub items of a screen recording's preview item. The preview item views take one, and
 * the tree calls nothing on it.
 */
public interface PreviewSubItemListener {
}
