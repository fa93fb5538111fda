package com.uc.application.novel.community;

/**
 * The community's skin provider, installed in SkinLocalProvider at start-up
 * (NovelFrameworkInit.initTemplates): the callers only hold it and use no member of it yet.
 */
public class CommunitySkinProvider {
}
