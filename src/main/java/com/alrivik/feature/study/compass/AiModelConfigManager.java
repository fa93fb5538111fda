package com.alrivik.feature.study.compass;

/**
 * The camera presenter of a web camera window, as its controller keeps it: the one of the window
 * opened last, which the page's camera JS calls are served by.
 */
interface AiModelConfigManager {
}
