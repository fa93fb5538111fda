package com.uc.application.novel.framework;

/**
 * The novel framework's side of the novel tab, handed to NovelTabBrowserQKApi at start-up
 * (NovelFrameworkInit.initTemplates): the callers only hold it and use no member of it yet.
 */
public class NovelFrameworkBridge {
}
