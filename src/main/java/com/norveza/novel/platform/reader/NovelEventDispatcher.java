package com.norveza.novel.platform.reader;

/**
 * Holds no state or behavior. Each DalmeRia hands its own instance to its view.
 */
class NovelEventDispatcher {

    public NovelEventDispatcher() {
    }
}
